package abs.ga.dao.rest;

import com.google.gson.annotations.SerializedName;

/**
 * Locker request, adding the customer ID under CI to the shared fields.
 */
public class GALockerRequestDTO extends GAGeneralRequestDTO {
	@SerializedName ("CI")
	private long customerID;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}
}
