/*
 * Lists garment ID codes in a RecyclerView and marks each code that has a matching scan
 * transaction. For each bound row, onBindViewHolder finds the transaction by a linear search of
 * scanTransactionsList. A match shows a tick, and a label when its delivery flag is not "Y":
 * orange unexpected text for "N", blue secondary text for any other value. The context is kept
 * only to resolve those strings and colours.
 */
package abs.ga.activity.adapters;

import abs.ga.R;
import abs.ga.dao.ScanTransaction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LockerProductDetailsAdapter extends RecyclerView.Adapter<LockerProductDetailsAdapter.LockerProductDetailsViewHolder> {
	private List<String> customerProductUIList;
	private List<ScanTransaction> scanTransactionsList;
	private Context context;
	
	static class LockerProductDetailsViewHolder extends RecyclerView.ViewHolder {
		private TextView txtGarmentIDCode;
		private TextView txtUnexpected;
		private ImageView ivTick;
		
		LockerProductDetailsViewHolder(View v) {
			super(v);
			
			txtGarmentIDCode = v.findViewById(R.id.txtGarmentIDCode);
			txtUnexpected = v.findViewById(R.id.txtUnexpected);
			ivTick = v.findViewById(R.id.ivTick);
		}
	}

	public LockerProductDetailsAdapter(List<String> aCustomerProductUIList, List<ScanTransaction> aScanTransactionsList, Context aContext) {
		customerProductUIList = aCustomerProductUIList;
		scanTransactionsList = aScanTransactionsList;
		context = aContext;
	}

	@Override
	public LockerProductDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View lockerProductDetailsItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_product_details_locker, parent, false);
		
		return new LockerProductDetailsViewHolder(lockerProductDetailsItem);
	}

	@Override
	public void onBindViewHolder(LockerProductDetailsViewHolder holder, int position) {
		// Either list may be null: a null code list yields an empty code, and a null transaction
		// list skips the search, so the row gets neither tick nor label.
		String idCode = customerProductUIList != null ? customerProductUIList.get(position) : "";
		ScanTransaction st = scanTransactionsList != null ? getScanTransactionForIdCode(idCode) : null;
		
		holder.txtGarmentIDCode.setText(idCode);
		// The label is hidden for delivery "Y" and for rows without a transaction; INVISIBLE still
		// reserves its space in the row layout.
		holder.txtUnexpected.setVisibility((st != null && !"Y".equals(st.getDelivery())) ? View.VISIBLE : View.INVISIBLE);
		if (st != null) {
			if ("N".equals(st.getDelivery())) {
				holder.txtUnexpected.setText(context.getResources().getString(R.string.txtUnexepected));
				holder.txtUnexpected.setTextColor(ContextCompat.getColor(context, R.color.textColorOrange));
			} else {
				holder.txtUnexpected.setText(context.getResources().getString(R.string.txtSecondary));
				holder.txtUnexpected.setTextColor(ContextCompat.getColor(context, R.color.textColorBlue));
			}
		}
		// Any matching transaction shows the tick, whatever its delivery flag.
		holder.ivTick.setVisibility(st != null ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Finds the scan transactions record with the provided idCode
	 * @param aIdCode The idCode used to find the corresponding ScanTransaction record
	 * @return Returns a ScanTransaction record if there is one, or null if none found
	 */
	private ScanTransaction getScanTransactionForIdCode(String aIdCode) {
		// Returns the first match in list order, so duplicate ID codes resolve to the earliest
		// transaction; each bind costs one pass over the whole list.
		for(ScanTransaction s: scanTransactionsList) {
			if (aIdCode.equals(s.getIdCode())) {
				return s;
			}
		}

		return null;
	}
	
	@Override
	public int getItemCount() {
		return (customerProductUIList != null) ? customerProductUIList.size() : 0;
	}

}
