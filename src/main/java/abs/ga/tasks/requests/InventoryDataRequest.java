package abs.ga.tasks.requests;

import abs.ga.dao.Customer;

import android.content.Context;

/**
 * Names the customer whose inventory data RetrieveInventoryDataAsyncTask loads. The context is
 * accepted for the caller's sake; the task gets its own.
 */
public class InventoryDataRequest {
    private final Customer customer;

    public InventoryDataRequest(Customer customer, Context ctx) {
        // The customer is not checked for null, and the context is not stored.
        this.customer = customer;
    }

    public Customer getCustomer() {
        return customer;
    }
}
