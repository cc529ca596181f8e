/*
 * Gives access to Customer rows, keyed by a Long id, adding nothing to GaBaseDaoImpl;
 * DatabaseHelper.getCustomerDbManager creates one of these and keeps it for reuse.
 */
package abs.ga.db;

import abs.ga.dao.Customer;
import abs.ga.dao.GaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Database manager class to manage Customer objects.
 * 
 */
public class CustomerDBManager extends GaBaseDaoImpl<Customer, Long> {

	public CustomerDBManager(Class<Customer> dataClass) throws SQLException {
		super(dataClass);
	}

	public CustomerDBManager(ConnectionSource connectionSource, Class<Customer> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
}
