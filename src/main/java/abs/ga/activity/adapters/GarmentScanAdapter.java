/*
 * Shows one RecyclerView row per CustomerProduct, with its product and size descriptions, the
 * scanned quantity and the remaining to-do count. onCreateViewHolder inflates list_garments, and
 * the holder looks up its views once. onBindViewHolder then fills those views from the list entry
 * at the bound position. The adapter reads the caller's list directly rather than a copy.
 */
package abs.ga.activity.adapters;

import abs.ga.R;
import abs.ga.dao.CustomerProduct;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GarmentScanAdapter extends RecyclerView.Adapter<GarmentScanAdapter.GarmentScanViewHolder> {

	private List<CustomerProduct> customerProductList;
	
	public static class GarmentScanViewHolder extends RecyclerView.ViewHolder {
		private TextView txtGarmentName;
		private TextView txtGarmentSize;
		private TextView txtScanned;
		private TextView txtToDo;
		private ImageView ivTick;
		
		public GarmentScanViewHolder(View v) {
			super(v);
			txtGarmentName = v.findViewById(R.id.txtGarmentName);
			txtGarmentSize = v.findViewById(R.id.txtGarmentSize);
			txtScanned = v.findViewById(R.id.txtScanned);
			txtToDo = v.findViewById(R.id.txtToDo);
			ivTick = v.findViewById(R.id.ivTick);
		}
	}
	
	public GarmentScanAdapter(List<CustomerProduct> aCustomerProductList)  {
		customerProductList = aCustomerProductList;
	}
	
	@Override
	public GarmentScanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View garmentItem = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_garments, parent, false);
		return new GarmentScanViewHolder(garmentItem);
	}

	@Override
	public void onBindViewHolder(GarmentScanViewHolder holder, int position) {
		CustomerProduct cp = customerProductList.get(position);
		
		holder.txtGarmentName.setText(cp.getProductDescription());
		holder.txtGarmentSize.setText(cp.getSizeDescription());
		holder.txtScanned.setText(String.valueOf(cp.getQuantity()));
		// A negative to-do is shown as zero, so a to-do of -2 displays "0".
		holder.txtToDo.setText(String.valueOf((cp.getToDo() >= 0) ? cp.getToDo() : 0));
		// The tick appears only when nothing is left to do and at least one item was scanned, so a
		// row with 0 scanned and 0 to do stays unticked.
		holder.ivTick.setVisibility((cp.getToDo() == 0 && cp.getQuantity() > 0) ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Takes the selected position and returns the corresponding CustomerProduct if there is one or null 
	 * @param aPosition The selected list item position
	 * @return Returns the selected item in the list
	 */
	public CustomerProduct getItem(int aPosition) {
		// Stays null when aPosition is at or past the end of the list; for example, position 3 of
		// a 3-item list returns null.
		CustomerProduct selectedCustomerProduct = null;
		
		if (customerProductList.size() > aPosition) {
			selectedCustomerProduct = customerProductList.get(aPosition);
		}
		
		return selectedCustomerProduct;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so no rows are created or bound.
		return (customerProductList != null) ? customerProductList.size() : 0;
	}

}
