/*
 * Customer data request carrying only the shared app version and web user ID.
 */
package abs.ga.dao.rest;

public class GACustomerDataRequestDTO extends GAGeneralRequestDTO {

	public GACustomerDataRequestDTO() {
		super();
	}
}
