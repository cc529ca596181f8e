/*
 * Reads and deletes CustomerProduct rows, either by customer or by customer plus locker through
 * the UniqueItem table. The two reads log any failure and return a list that is empty on error,
 * while the delete passes its SQLException to the caller.
 */
package abs.ga.db;

import abs.ga.GaLog;
import abs.ga.dao.Customer;
import abs.ga.dao.CustomerProduct;
import abs.ga.dao.GaBaseDaoImpl;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Database manager class to manage CustomerProduct objects.
 * 
 */
public class CustomerProductDBManager extends GaBaseDaoImpl<CustomerProduct, Long> {

	private static final String TAG = CustomerProductDBManager.class.getName();

	public CustomerProductDBManager(Class<CustomerProduct> dataClass) throws SQLException {
		super(dataClass);
	}

	public CustomerProductDBManager(ConnectionSource connectionSource, Class<CustomerProduct> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

    /**
     * The Customer object goes to eq on the foreign column customer_id, and ORMLite matches rows
     * by that customer's id; any failure is logged and gives an empty list, never null.
     */
    public List<CustomerProduct> getProductsForCustomer(Customer customer) {
        try {
            QueryBuilder<CustomerProduct, Long> queryBuilder = queryBuilder();
            Where<CustomerProduct, Long> where = queryBuilder.where();

            where.eq("customer_id", customer);

            return queryBuilder.query();
        } catch (Exception e) {
            GaLog.e(TAG, e.getMessage(), e);
            return new ArrayList<CustomerProduct>();
        }
    }

	/**
	 * Returns all products for given customer and locker.
	 * 
	 * @param customerId
	 *                The customer ID
	 * @param lockerId
	 *                The locker id
	 * @return Collection of matching CustomerProduct objects
	 */
	public List<CustomerProduct> getProductsForCustomerAndLocker(long customerId, long lockerId) {
		// Starts as an empty list so that a failed query returns no rows rather than null.
		List<CustomerProduct> customerProductList = new ArrayList<CustomerProduct>();

		try {
			// The join reaches products through the unique items that point at them, filtering on
			// the item's customer and locker rather than on the product's own columns. There is no
			// DISTINCT, so a product with three matching items in the same locker comes back three
			// times.
			String query =
					"select CP.*\n" +
							"  from CUSTOMERPRODUCT CP, UNIQUEITEM UI\n" +
							" where UI.CUSTOMERPRODUCTID = CP.CUSTOMERPRODUCTID\n" +
							"   and UI.CUSTOMER_ID = ?\n" +
							"   and UI.LOCKER_ID = ?";

			// The mapper fills CustomerProduct objects by column name, and selecting only CP.*
			// keeps UniqueItem columns out of each row.
			RawRowMapper<CustomerProduct> rowMapper = getRawRowMapper();
			// The ids are bound as strings to the two ? marks in order: customer first, then
			// locker.
			GenericRawResults<CustomerProduct> rawResults = queryRaw(query, rowMapper, String.valueOf(customerId), String.valueOf(lockerId));

			customerProductList = rawResults.getResults();
		} catch (Exception e) {
			GaLog.e(TAG, "", e);
		}

		return customerProductList;
	}

	/**
	 * Delete all CustomerProducts of given customer.
	 * 
	 * @param customerId
	 *                long customer ID
	 * @throws SQLException
	 */
	public void deleteCustomerProductsForCustomer(long customerId) throws SQLException {
		// Unlike the reads, a failure here is thrown to the caller; every row whose customer_id
		// equals the given id is removed in one statement.
		DeleteBuilder<CustomerProduct, Long> deleteBuilder = this.deleteBuilder();
		Where<CustomerProduct, Long> where = deleteBuilder.where();
		where.eq("customer_id", customerId);
		deleteBuilder.delete();
	}
}
