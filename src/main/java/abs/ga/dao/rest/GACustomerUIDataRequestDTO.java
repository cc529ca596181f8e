package abs.ga.dao.rest;

import com.google.gson.annotations.SerializedName;

/**
 * Request for a customer's UI data, adding the customer ID under CI to the shared fields.
 */
public class GACustomerUIDataRequestDTO extends GAGeneralRequestDTO {
    @SerializedName ("CI")
    private long customerID;

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }
}
