/*
 * Replaces one customer's stored lockers, unique items and products with supplied lists, rebuilds
 * the shared ID-code map and publishes the customer and products to the application.
 * performTaskInBackground copies the request into fields, which the private steps read and
 * reassign, and runs those steps inside one database transaction. The steps link each record to
 * the customer, delete the customer's old rows, batch-insert the new ones plus a placeholder
 * product, and then store counts and a download timestamp on the customer. The string result is
 * always empty; failure shows up as the rethrown exception.
 */
package abs.ga.tasks;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.Customer;
import abs.ga.dao.CustomerProduct;
import abs.ga.dao.Locker;
import abs.ga.dao.UniqueItem;
import abs.ga.db.DatabaseHelper;
import abs.ga.reading.UIContainer;
import abs.ga.tasks.requests.DatabaseUpdateRequest;
import abs.ga.tasks.results.InventoryDataResult;
import abs.ga.webservice.AbstractProgressableAsyncTask;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;

/**
 * This is a background task which writes the unique items, customer products and customer to the database
 */
public class DatabaseUpdateAsyncTask extends AbstractProgressableAsyncTask<DatabaseUpdateRequest, String> {
  private static final String TAG = DatabaseUpdateAsyncTask.class.getSimpleName();
  private List<UniqueItem> uniqueItems = null;
  private List<CustomerProduct> customerProducts = null;
  private Customer customer = null;
  private List<Locker> lockers = null;

  public DatabaseUpdateAsyncTask(Context context) {
    super(context);
  }

  @Override
  protected String performTaskInBackground(DatabaseUpdateRequest param) throws Exception {
    // Lockers may be null and are then skipped in every step. The item and product lists and the
    // customer are used without null checks.
    uniqueItems = param.getUniqueItems();
    customerProducts = param.getCustomerProducts();
    customer = param.getCustomer();
    lockers = param.getLockers();
    try {
      // Clearing and rewriting run in one transaction, so a failure leaves the previous customer
      // data intact; the SQLException is logged and fails the task.
      TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), this::doDatabaseOperationsAfterDownload);
    } catch (SQLException e) {
      GaLog.e(TAG, e.getMessage(), e);
      throw e;
    }
    return "";
  }

  /**
   * Adapts the void steps to the callable form that callInTransaction expects; the null return
   * carries no meaning.
   */
  private Void doDatabaseOperationsAfterDownload() {
    dbOperationsAfterDownload();
    return null;
  }

  @Override
  public void onStartProgress() {
    if (progressDialog != null) {
      progressDialog.show();
    }
  }

  @Override
  public void onStopProgress() {
    // Dismiss errors are only logged, so stopping progress cannot throw.
    if (progressDialog != null) {
      try {
        progressDialog.dismiss();
      } catch (Exception e) {
        GaLog.e(TAG, "Error on onStartProgress" + e.getMessage() + (progressDialog.getContext() != null ? progressDialog.getContext().toString() : "Context NULL"));
      }
    }
  }

  private void dbOperationsAfterDownload() {
    // Records get their customer before insertion, and old rows are deleted before new ones are
    // written, so the two sets do not mix.
    prepareObjectsBeforeStore();
    clearRecordsAfterDownloadData();
    storeDataAfterDownload();
  }

  private void clearRecordsAfterDownloadData() {
    try {
      // Every delete filters by this customer's id, leaving other customers' rows in place.
      DatabaseHelper.getInstance().getLockerDbManager().deleteLockersForCustomer(customer.getCustomerId());
      DatabaseHelper.getInstance().getUniqueItemDbManager().deleteUniqueItemsForCustomer(customer.getCustomerId());
      DatabaseHelper.getInstance().getCustomerProductDbManager().deleteCustomerProductsForCustomer(customer.getCustomerId());
      GaLog.d(TAG, "Tables cleared for writing data");
    } catch (SQLException e) {
      GaLog.e(TAG, e.getMessage());
      // Rolls the transaction back rather than writing the new rows over the old ones.
      throw new RuntimeException(e);
    }
  }

  private void storeDataAfterDownload() {
    if (lockers != null) {
      DatabaseHelper.getInstance().getLockerDbManager().createListOfRecordsInBatch(lockers);
    }
    DatabaseHelper.getInstance().getUniqueItemDbManager().createListOfRecordsInBatch(uniqueItems);
    DatabaseHelper.getInstance().getCustomerProductDbManager().createListOfRecordsInBatch(customerProducts);
    // placeholder product for this customer, used for items with an unknown product
    CustomerProduct unknownProduct = new CustomerProduct();
    // Negating the customer id gives each customer its own placeholder id; customer 42 gets
    // product -42.
    unknownProduct.setCustomerProductId(-customer.getCustomerId());
    unknownProduct.setCustomer(customer);
    unknownProduct.setProductId(-1L);
    unknownProduct.setSizeId(-1L);
    unknownProduct.setFinishingMethodId(-1L);
    unknownProduct.setProductCode("???");
    unknownProduct.setSizeCode("???");
    unknownProduct.setFinMethodCode("???");
    unknownProduct.setProductDescription(requesterContext.getResources().getString(R.string.unknownProduct));
    unknownProduct.setFinMethodDescription("-");
    unknownProduct.setSizeDescription("-");
    unknownProduct.setTypeOfMerchandise(1L);
    unknownProduct.setSizeSequenceNr(999999L);
    unknownProduct.setUniquelyCodedYN("Y");
    unknownProduct.setOnSiteInventory("Y");
    DatabaseHelper.getInstance().getCustomerProductDbManager().create(unknownProduct);
    // Reloads the products from the database, so the published list includes the placeholder as
    // stored.
    customerProducts = DatabaseHelper.getInstance().getCustomerProductDbManager().getProductsForCustomer(customer);

    UIContainer.getInstance().clearContainer();
    for (UniqueItem unique : uniqueItems) {
      String str = new String(unique.getIdCode());
      // Each ID code is split on commas and the letters Y, S and N, and every fragment is
      // registered with the item's product id; for example "A1Y,B2" gives "A1" and "B2".
      String[] idCodes = str.split("[,YSN]+");
      for (String idCode : idCodes) {
        UIContainer.getInstance().addUI(idCode, unique.getCustomerProductId());
      }
    }
    if (lockers != null) {
      customer.setLastRetrievedNoOfLockers(lockers.size());
    }
    // This count is the number of distinct code fragments in the map, so it can differ from the
    // number of unique items.
    customer.setLastRetrievedNoIDCodes(UIContainer.getInstance().getUINumber());
    customer.setLastRetrievedNoOfProducts(customerProducts.size());
    customer.setTimestampLastDownload(System.currentTimeMillis());
    DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
    // Re-reads the customer, so the instance published to the app matches the stored row.
    customer = DatabaseHelper.getInstance().getCustomerDbManager().queryForId(customer.getCustomerId());
    GarmentAssistantApp.setLastCustomer(customer);
    InventoryDataResult inventoryDataResult = new InventoryDataResult();
    inventoryDataResult.setCustomerProducts(customerProducts);
    GarmentAssistantApp.setLastInventoryDataResult(inventoryDataResult);
  }

  private void prepareObjectsBeforeStore() {
    if (lockers != null) {
      for (Locker locker : lockers) {
        locker.setCustomer(customer);
      }
    }
    for (UniqueItem unique : uniqueItems) {
      unique.setCustomer(customer);
    }
    for (CustomerProduct customerProduct : customerProducts) {
      customerProduct.setCustomer(customer);
    }
  }
}
