/*
 * Looks up unique items by customer, customer product and locker, reads the time a locker-feed
 * scan of an id code was recorded, and deletes a customer's items. Failures in the lookups are
 * logged and turn into null, an empty list or 0, while the delete passes SQLException to the
 * caller. Two methods use GarmentAssistantApp.getLastCustomer() as the customer, so their results
 * follow whichever customer the app last set.
 */
package abs.ga.db;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.dao.CustomerProduct;
import abs.ga.dao.GaBaseDaoImpl;
import abs.ga.dao.Locker;
import abs.ga.dao.ScanTransaction;
import abs.ga.dao.UniqueItem;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UniqueItemDBManager extends GaBaseDaoImpl<UniqueItem, Long> {

	public UniqueItemDBManager(ConnectionSource connectionSource,Class<UniqueItem> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	public UniqueItemDBManager(Class<UniqueItem> dataClass)
			throws SQLException {
		super(dataClass);
	}

	private static final String TAG = UniqueItemDBManager.class.getName();

	/**
	 * Returns null, not an empty list, when no item matches or the query fails; only the first
	 * matching item is read.
	 */
	public List<String> getIDCodesForCustomerProduct(CustomerProduct cp, Locker locker) {
		UniqueItem uniqueItem = null;
		List<String> idCodes = null;
		try {
			uniqueItem = queryBuilder().where()
					.eq("customer_id", cp.getCustomer()).and()
					.eq("customerProductId", cp.getCustomerProductId()).and()
					.eq("locker_id", locker).queryForFirst();

			if (uniqueItem != null) {
				// The stored id code holds a comma-separated list: "A1,B2" gives ["A1","B2"], and
				// split drops trailing empty pieces, so "A1," gives ["A1"]. The list from
				// Arrays.asList cannot grow or shrink.
				idCodes = Arrays.asList(new String(uniqueItem.getIdCode()).split(","));
			}
		} catch (SQLException e) {
			GaLog.e(TAG, "", e);
		}
		return idCodes;
	}

	public List<UniqueItem> getAllUniqueItemsForCurrentCustomer() {
		List<UniqueItem> uniqueItems = new ArrayList<UniqueItem>();
		try {
			uniqueItems = queryBuilder().where()
					.eq("customer_id", GarmentAssistantApp.getLastCustomer()).query();
		} catch (SQLException e) {
			GaLog.e(TAG, "", e);
		}
		return uniqueItems;
	}

	public long getScanTransactionTimeStamp(String idCode) {
		long timeStamp = 0;
		// Joins on locker and customer product so only scans of the id code in a locker holding a
		// unique item for that product count, limited to locker feeds of the last customer.
		String sql = "select ST.SCANTIMESTAMP\n"
				+ "  from SCANTRANSACTION ST, UNIQUEITEM UI\n"
				+ " where UI.LOCKER_ID = ST.LOCKERID\n"
				+ "   and ST.CUSTOMERPRODUCTID = UI.CUSTOMERPRODUCTID\n"
				+ "   and ST.TRANSACTIONTYPE = ?\n"
				+ "   and ST.CUSTOMER_ID = ?\n"
				+ "\tand ST.IDCODE = ?";
		
		try {
			List<String[]> scanTransactionTimeStamps = queryRaw(sql, new String[]{
					String.valueOf(ScanTransaction.SCAN_TRANSACTION_LOCKER_FEED),
					String.valueOf(GarmentAssistantApp.getLastCustomer().getCustomerId()),
					idCode}).getResults();
			// Parses the first column of the first row as long; with no row or after a failure the
			// result stays 0.
			if (!scanTransactionTimeStamps.isEmpty()) {
				timeStamp = Long.parseLong(scanTransactionTimeStamps.get(0)[0]);
			}
		} catch (SQLException e) {
			GaLog.e(TAG, "", e);
		}
		return timeStamp;
	}

	public void deleteUniqueItemsForCustomer(long customerId) throws SQLException {
		DeleteBuilder<UniqueItem, Long>  deleteBuilder = deleteBuilder();
		deleteBuilder.where()
				.eq("customer_id", customerId);
		deleteBuilder.delete();
	}
}
