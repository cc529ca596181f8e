/*
 * Feeds a list widget with CustomerProduct rows and lets a text filter narrow them. The
 * constructor moves one entry with a negative customer product id to the end of the caller's list
 * and copies the result into filteredList. getCount, getItem, getItemId and getView all read
 * filteredList, while the filter always searches the full customerProductList. Each filter result
 * replaces filteredList and triggers a redraw. Rows with a negative id are drawn in red without
 * the navigation arrow.
 */
package abs.ga.activity.adapters;

import abs.ga.R;
import abs.ga.dao.CustomerProduct;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ProductsAdapter extends BaseAdapter implements Filterable {
	private List<CustomerProduct> customerProductList;
	/**
	 * Holds the rows currently shown; each filter result replaces it outright, and after an empty
	 * constraint it is the same object as customerProductList.
	 */
	private List<CustomerProduct> filteredList;
	private LayoutInflater inflater;

	static class ViewHolder {
		TextView productName;
		TextView noOfProducts;
		ImageView arrow;
	}

	public ProductsAdapter(Activity aActivity, List<CustomerProduct> aCustomerProductList) {
		customerProductList = aCustomerProductList;
		// Only the first negative-id entry is moved, because the loop breaks after it. Since
		// customerProductList is the caller's own list, the caller's list is reordered too; ids
		// [5, -1, 7] become [5, 7, -1].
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

	public CustomerProduct getItem(final int aPosition) { return (filteredList.size() > aPosition) ? filteredList.get(aPosition) : null; }

	public long getItemId(final int aPosition) {
		CustomerProduct cp = getItem(aPosition);
		// Positions with no item report id 0.
		return cp != null ? cp.getCustomerProductId() : 0;
	}

	public View getView(final int aPosition, View aConvertView, ViewGroup aParent) {
		ViewHolder holder;

		// A recycled view carries its holder as its tag, so the findViewById lookups happen only
		// when a row is first inflated.
		if (aConvertView == null) {
			aConvertView = inflater.inflate(R.layout.list_products, null);

			holder = new ProductsAdapter.ViewHolder();
			holder.productName = aConvertView.findViewById(R.id.txtProductDescription);
			holder.noOfProducts = aConvertView.findViewById(R.id.txtNoProductsScanned);
			holder.arrow = aConvertView.findViewById(R.id.imgNextScreenProducts);
			aConvertView.setTag(holder);
		} else {
			holder = (ProductsAdapter.ViewHolder)aConvertView.getTag();
		}

		CustomerProduct customerProduct = filteredList.get(aPosition);
		if (customerProduct == null) {
			return aConvertView;
		}

		holder.productName.setText(customerProduct.getProductDescription());
		holder.noOfProducts.setText(String.valueOf(customerProduct.getQuantity()));
		// Both branches set the colour and the arrow, because a recycled view keeps whatever the
		// previous row set.
		if (customerProduct.getCustomerProductId() < 0) {
			// Unexpected items
			holder.productName.setTextColor(Color.RED);
			holder.arrow.setVisibility(View.GONE);
		} else {
			holder.productName.setTextColor(Color.parseColor("#717171"));
			holder.arrow.setVisibility(View.VISIBLE);
		}

		return aConvertView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<CustomerProduct> updatedList = new ArrayList<>();

				// A null or empty constraint publishes customerProductList itself rather than a
				// copy.
				if (constraint == null || constraint.length() == 0) {
					results.count = customerProductList.size();
					results.values = customerProductList;
				} else {
					for (int a = 0; a < customerProductList.size(); a++) {
						CustomerProduct p = customerProductList.get(a);
						// Matches case-insensitively against the code and description joined with
						// no separator, so text spanning the two also matches; code "AB" with
						// description "Coat" gives "abcoat", which contains "bco".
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
				// Makes the widget call getCount and getView again against the newly published
				// filteredList.
				notifyDataSetChanged();
			}
		};
		return filter;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row stays clickable, including the red unexpected rows that have no arrow.
		return true;
	}
}
