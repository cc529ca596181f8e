/*
 * Reads, counts, updates and deletes scan transaction rows through the inherited ORMLite query,
 * update and raw-query builders, mostly filtering by customer, export status, transaction type and
 * locker. Some lookups catch SQLException, log it and return null, zero or an empty list, while
 * others pass the exception to the caller. The two raw SQL reports join customer products to
 * inventory scans. They turn each result row of strings into a new CustomerProduct whose quantity
 * is the scan count. One locker-feed lookup takes its customer from
 * GarmentAssistantApp.getLastCustomer() instead of a parameter.
 */
package abs.ga.db;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.dao.Customer;
import abs.ga.dao.CustomerProduct;
import abs.ga.dao.GaBaseDaoImpl;
import abs.ga.dao.ScanTransaction;
import abs.ga.util.Utils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ScanTransactionDBManager extends GaBaseDaoImpl<ScanTransaction, Long> {

	private static final String TAG = ScanTransactionDBManager.class.getName();
	
	public ScanTransactionDBManager(ConnectionSource connectionSource,Class<ScanTransaction> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	public ScanTransactionDBManager(Class<ScanTransaction> dataClass)
			throws SQLException {
		super(dataClass);
	}

	/**
	 * Returns the first row matching both the id code and the transaction type, or null when none
	 * matches or the query fails; no ordering is applied, so with several matches which one comes
	 * first is not fixed here.
	 */
	public ScanTransaction getScanTransactionByType(String idCode, int type){
		ScanTransaction transaction = null;
		try {
			transaction = queryBuilder().where().eq("idCode", idCode).and().eq("transactionType", type).queryForFirst();
		} catch (SQLException e) {
			GaLog.e(TAG, e.getMessage(), e);
		}
		return transaction;
	}
	
	public List<ScanTransaction> getScanTransactionsForCustomer(Customer customer, int exportStatus) throws SQLException {
		return queryBuilder().where()
				.eq("customer_id", customer).and()
				.eq("exportStatus", exportStatus)
				.query();
	}

	/**
	 * Counts by loading every matching row and taking the list size, so it gives the same number
	 * as getScanTransactionsForCustomer called with the same arguments.
	 */
	public int getScanTransactionNo(Customer customer, int exportStatus) throws SQLException {
		return queryBuilder().where()
				.eq("customer_id", customer).and()
				.eq("exportStatus", exportStatus)
				.query().size();
	}

	public void updateStatusScanTransactions(Customer customer, int exportStatus) throws SQLException {
		UpdateBuilder<ScanTransaction, Long> updateBuilder = updateBuilder();
		// The where clause filters only on customer, so every transaction of that customer gets
		// the new status whatever its current status is.
		updateBuilder.updateColumnValue("exportStatus", exportStatus);
		updateBuilder.where().eq("customer_id", customer);
		updateBuilder.update();
	}

	public void deleteScanTransactions(Customer customer, int exportStatus) throws SQLException {
		List<ScanTransaction> scanTransactions = queryBuilder().where()
				.eq("customer_id", customer).and()
				.eq("exportStatus", exportStatus)
				.query();
		if (scanTransactions != null) {
			for (ScanTransaction tr : scanTransactions) {
				// Keeps transactions scanned today: with today's midnight timestamp T, a row
				// scanned at T−1 is deleted while one scanned at T or later stays; each qualifying
				// row is deleted by its own delete call.
				if (Utils.getTodayAtMidnightTimestamp() > tr.getScanTimestamp()) {
					delete(tr);
				}
			}
		}
	}

	public int getAllNotExportedTransactionsNo(){
		int number = 0;
		try {
			// Counts only rows with STATUS_NEW; on a query failure the error is logged and 0 is
			// returned, the same result as when nothing is pending.
			number = queryBuilder().where().eq("exportStatus", ScanTransaction.STATUS_NEW).query().size();
		} catch (SQLException e) {
			GaLog.e(TAG, e.getMessage());
		}
		return number;
	}
	
	public List<CustomerProduct> getScannedProductsForCustomer(Customer customer) throws SQLException{
		List<CustomerProduct> list = new ArrayList<CustomerProduct>();
		// Counts inventory scans per product for the customer: each scan row joined to its
		// customer product adds one to COUNT, so a product scanned three times comes back with
		// quantity 3. Customer id and type are bound as string parameters.
		GenericRawResults<String[]> results = queryRaw("SELECT CP.PRODUCTID, CP.CUSTOMERPRODUCTID ,"
															+ "CP.PRODUCTDESCRIPTION, COUNT(CP.CUSTOMERPRODUCTID) "
														+ " FROM CUSTOMERPRODUCT CP, SCANTRANSACTION SC "
														+ " WHERE CP.CUSTOMERPRODUCTID = SC.CUSTOMERPRODUCTID "
														+ " AND CP.CUSTOMER_ID = ? "
														+ " AND SC.TRANSACTIONTYPE = ? "
														+ " GROUP BY CP.PRODUCTID ",String.valueOf(customer.getCustomerId()),
				String.valueOf(ScanTransaction.SCAN_TRANSACTION_INVENTORY));
		// Columns arrive as strings in SELECT order: product id, customer product id, description,
		// count; all but the description are parsed back to long.
		for (String[] resultArray : results.getResults()) {
			CustomerProduct customerProduct = new CustomerProduct();
			customerProduct.setProductId(Long.parseLong(resultArray[0]));
			customerProduct.setCustomerProductId(Long.parseLong(resultArray[1]));
			customerProduct.setProductDescription(resultArray[2]);
			customerProduct.setQuantity(Long.parseLong(resultArray[3]));
			list.add(customerProduct);
		}
		return list;
	}
	
	public List<CustomerProduct> getScannedProductsSizesForCustomer(
			CustomerProduct cp, Customer customer) throws SQLException {
		List<CustomerProduct> customerProducts = new ArrayList<CustomerProduct>();
		// Like getScannedProductsForCustomer but narrowed to one product id and grouped per
		// customer product, so each size variant gets its own scan count and size description.
		GenericRawResults<String[]> results = queryRaw(
				  "SELECT CP.PRODUCTID, CP.CUSTOMERPRODUCTID, CP.SIZEDESCRIPTION, COUNT(CP.CUSTOMERPRODUCTID) "
				+ "FROM CUSTOMERPRODUCT CP, SCANTRANSACTION SC "
				+ "WHERE CP.CUSTOMERPRODUCTID = SC.CUSTOMERPRODUCTID "
				+ "AND CP.PRODUCTID = ? "
				+ "AND CP.CUSTOMER_ID = ? "
				+ "AND SC.TRANSACTIONTYPE = ? "
				+ " GROUP BY CP.CUSTOMERPRODUCTID", 
				String.valueOf(cp.getProductId()), 
				String.valueOf(customer.getCustomerId()),
				String.valueOf(ScanTransaction.SCAN_TRANSACTION_INVENTORY));
		for (String[] resultArray : results.getResults()) {
			CustomerProduct customerProduct = new CustomerProduct();
			customerProduct.setProductId(Long.parseLong(resultArray[0]));
			customerProduct.setCustomerProductId(Long.parseLong(resultArray[1]));
			customerProduct.setSizeDescription(resultArray[2]);
			customerProduct.setQuantity(Long.parseLong(resultArray[3]));
			customerProducts.add(customerProduct);
		}
		return customerProducts;
	}

	/**
	 * Returns locker-feed transactions for the customer product and locker, or an empty list
	 * rather than null when nothing matches or the query fails.
	 */
	public List<ScanTransaction> getScanTransactionForTransactionType(long customerProductId, long lockerId) {
		List<ScanTransaction> scanTransactionForTransactionType = new ArrayList<ScanTransaction>();
		try {
			scanTransactionForTransactionType = queryBuilder().where()
					.eq("customerProductId", customerProductId).and()
					.eq("lockerID", lockerId).and()
					.eq("transactionType", ScanTransaction.SCAN_TRANSACTION_LOCKER_FEED).query();
		} catch (SQLException e) {
			GaLog.e(TAG, "", e);
		}
		
		return scanTransactionForTransactionType;
	}

	public List<ScanTransaction> getScanTransactionsCustomerProduct(long lockerId,	CustomerProduct customerProduct) {
		List<ScanTransaction> scanTransactionHistory = new ArrayList<ScanTransaction>();
		try {
			// The customer comes from GarmentAssistantApp.getLastCustomer(), so the result depends
			// on which customer the app last set.
			scanTransactionHistory = queryBuilder().where()
					  .eq("lockerID", lockerId).and()
					  .eq("customer_id", GarmentAssistantApp.getLastCustomer()).and()
					  .eq("customerProductId", customerProduct.getCustomerProductId()).and()
					  .eq("transactionType", ScanTransaction.SCAN_TRANSACTION_LOCKER_FEED).query();
		} catch (SQLException e) {
			GaLog.e(TAG, "", e);
		}
		return scanTransactionHistory;
	}
}
