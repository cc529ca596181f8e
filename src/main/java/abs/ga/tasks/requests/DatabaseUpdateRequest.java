/*
 * Mutable holder that groups one customer with its products, lockers and unique items. Every field
 * starts null and is filled through its setter. Each getter returns the same list reference that
 * was set, not a copy.
 */
package abs.ga.tasks.requests;

import abs.ga.dao.Customer;
import abs.ga.dao.CustomerProduct;
import abs.ga.dao.Locker;
import abs.ga.dao.UniqueItem;

import java.util.List;

/**
 * The downloaded data of one customer, handed to DatabaseUpdateAsyncTask to be stored.
 */
public class DatabaseUpdateRequest {
    /**
     * There are no defaults, so a getter called before its setter returns null and readers must
     * allow for that.
     */
    private List<CustomerProduct> customerProducts;
    private Customer customer;
    /**
     * Null for customers without locker feed scanning.
     */
    private List<Locker> lockers;
    private List<UniqueItem> uniqueItems;

    public List<CustomerProduct> getCustomerProducts() {
        return customerProducts;
    }

    public void setCustomerProducts(List<CustomerProduct> customerProducts) {
        this.customerProducts = customerProducts;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public List<Locker> getLockers() {
        return lockers;
    }

    public void setLockers(List<Locker> lockers) {
        this.lockers = lockers;
    }

    public List<UniqueItem> getUniqueItems() {
        return uniqueItems;
    }

    public void setUniqueItems(List<UniqueItem> uniqueItems) {
        this.uniqueItems = uniqueItems;
    }
}
