package abs.ga.activity.adapters;

import abs.ga.R;
import abs.ga.dao.Customer;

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

/**
 * An adapter for using with the customer spinner
 */
public class CustomersAdapter extends BaseAdapter implements Filterable {

    private List<Customer> customersList;

    private List<Customer> filteredCustomers;

    private LayoutInflater inflater;

    /**
     * Constructs the customer adapter.
     *
     * @param activity the activity containing the customer spinner field
     * @param list the customer list to display
     */
    public CustomersAdapter(Activity activity, List<Customer> list) {
        customersList = list;
        // The copy lets filtering replace the shown list while the full list stays as given.
        filteredCustomers = new ArrayList<>(customersList);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Interface method. Returns the size of the list.
     * @return the size of the filtered customer list
     */
    @Override
    public int getCount() {
        if (filteredCustomers != null) {
            return filteredCustomers.size();
        } else {
            return 0;
        }
    }

    /**
     * Interface method. Return the item at the given index.
     * @param position the index in the list to return a customer
     * @return the customer object in the list
     */
    @Override
    public Customer getItem(int position) {
        // Returns null rather than throwing when the position is past the filtered list.
        return filteredCustomers.size() > position ? filteredCustomers.get(position) : null;
    }

    /**
     * Interface method.
     * @param position the index in the list to return a customer
     * @return the id of the item at the given position
     */
    @Override
    public long getItemId(int position) {
        Customer item = getItem(position);
        // Positions with no customer get id 0.
        return item != null ? item.getCustomerId() : 0;
    }

    /**
     * Interface method.
     *
     * @param pos index to the customer
     * @param convertView optional view to re-use
     * @param parent parent view
     *
     * @return view for the spinner
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_customers, null);
            holder = new ViewHolder();
            holder.customerName = convertView.findViewById(R.id.customerName);
            holder.customerAddress = convertView.findViewById(R.id.customerAddress);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike getItem, this has no bounds check, so the position must be inside the filtered
        // list.
        Customer customer = filteredCustomers.get(pos);

        if (customer == null) {
            return convertView;
        }

        holder.customerName.setText(customer.getCustomerName());
        holder.customerAddress.setText(customer.getCustomerAddressString());

        return convertView;
    }

    /**
     * Locates the widgets in the view.
     */
    static class ViewHolder {
        // The view for the customer's name
        TextView customerName;
        // The view to show the customer's address
        TextView customerAddress;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // After an empty-constraint filter this holds the full list itself, not a copy.
                filteredCustomers = (List<Customer>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Customer> filtered = new ArrayList<>();
                if (constraint == null || constraint.length() == 0) {
                    results.values = customersList;
                    results.count = customersList.size();
                } else {
                    for (int i = 0; i < customersList.size(); i++) {
                        Customer item = customersList.get(i);
                        // Name, address and number are joined with no separator, so a match may
                        // run across two of them.
                        String values = new StringBuilder()
                                .append(item.getCustomerName()).append(item.getCustomerAddressString())
                                .append(item.getCustomerNumber()).toString();
                        // Matching ignores case on both sides.
                        if (values.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filtered.add(item);
                        }
                    }
                    results.values = filtered;
                    results.count = filtered.size();
                }
                return results;
            }
        };
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
