package abs.ga.tasks.results;

import abs.ga.dao.CustomerProduct;

import java.util.List;

/**
 * The customer products loaded for the current customer; kept in GarmentAssistantApp.
 */
public class InventoryDataResult {
    /**
     * Null until setCustomerProducts runs; the caller's list is kept, not copied.
     */
    private List<CustomerProduct> customerProducts;

    public List<CustomerProduct> getCustomerProducts() {
        return customerProducts;
    }

    public void setCustomerProducts(List<CustomerProduct> customerProducts) {
        this.customerProducts = customerProducts;
    }
}
