/*
 * Backs a list of CustomerProduct rows that shows each size description with its scanned quantity,
 * and supports text filtering. The constructor moves one negative-id entry to the end of the
 * caller's list and copies the result into filteredList. getCount, getItem, getItemId and getView
 * all read filteredList. The filter searches customerProductList by product code and description,
 * not by size text, and its result replaces filteredList before the view is notified.
 */
package abs.ga.activity.adapters;

import abs.ga.R;
import abs.ga.dao.CustomerProduct;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SizesAdapter extends BaseAdapter implements Filterable {
	private List<CustomerProduct> customerProductList;
	private List<CustomerProduct> filteredList;
	private LayoutInflater inflater;

	static class ViewHolder {
		TextView sizeName;
		TextView noOfProducts;
	}

	public SizesAdapter(Activity aActivity, List<CustomerProduct> aCustomerProductList) {
		customerProductList = aCustomerProductList;
		// Only the first negative-id entry is moved, and because customerProductList is the
		// caller's list, the caller sees the reorder; ids [-3, 4] become [4, -3].
		for (int i = 0; i < aCustomerProductList.size(); i++) {
			if (aCustomerProductList.get(i).getCustomerProductId() < 0) {
				CustomerProduct cpUnexpected = aCustomerProductList.get(i);
				aCustomerProductList.remove(i);
				aCustomerProductList.add(cpUnexpected);
				break;
			}
		}
		filteredList = new ArrayList<>(aCustomerProductList);
		inflater = (LayoutInflater)aActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return filteredList != null ? filteredList.size() : 0;
	}

	/**
	 * Returns null when aPosition is at or past the end of filteredList.
	 */
	public CustomerProduct getItem(final int aPosition) { return (filteredList.size() > aPosition) ? filteredList.get(aPosition) : null; }

	public long getItemId(final int aPosition) {
		// Positions with no item report id 0.
		CustomerProduct cp = getItem(aPosition);
		return cp != null ? cp.getCustomerProductId() : 0;
	}

	public View getView(final int aPosition, View aConvertView, ViewGroup aParent) {
		ViewHolder holder;

		// A new row stores its holder as the view tag, and a recycled row reads it back, so the
		// view lookups run once per inflated row.
		if (aConvertView == null) {
			aConvertView = inflater.inflate(R.layout.list_sizes, null);

			holder = new SizesAdapter.ViewHolder();
			holder.sizeName = aConvertView.findViewById(R.id.sizeName);
			holder.noOfProducts = aConvertView.findViewById(R.id.txtNoProductsScanned);
			aConvertView.setTag(holder);
		} else {
			holder = (SizesAdapter.ViewHolder)aConvertView.getTag();
		}

		// Unlike getItem, this indexes without a size check, so it relies on the widget asking
		// only for positions below getCount.
		CustomerProduct customerProduct = filteredList.get(aPosition);
		if (customerProduct == null) {
			return aConvertView;
		}

		holder.sizeName.setText(customerProduct.getSizeDescription());
		holder.noOfProducts.setText(String.valueOf(customerProduct.getQuantity()));

		return aConvertView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<CustomerProduct> updatedList = new ArrayList<>();

				// A null or empty constraint publishes customerProductList itself, so filteredList
				// then shares that list with the caller.
				if (constraint == null || constraint.length() == 0) {
					results.count = customerProductList.size();
					results.values = customerProductList;
				} else {
					for (int a = 0; a < customerProductList.size(); a++) {
						CustomerProduct p = customerProductList.get(a);
						// This is a case-insensitive substring test on the product code and
						// description joined together, so typing a size name matches nothing
						// unless that text also appears in the code or description.
						if ((p.getProductCode() + p.getProductDescription()).toLowerCase().contains(constraint.toString().toLowerCase())) {
							updatedList.add(p);
						}
					}

					results.count = updatedList.size();
					results.values = updatedList;
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// update listview by filtered data list.
				filteredList = (List<CustomerProduct>) results.values;
				// Makes the widget redraw its rows from the newly published filteredList.
				notifyDataSetChanged();
			}
		};
		return filter;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every size row stays clickable.
		return true;
	}
}
