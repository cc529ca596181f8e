/*
 * Loads a customer's products and unique items from the database, rebuilds the shared ID-code map
 * from the items, and publishes the customer and products to the application. The task's own
 * result is an empty InventoryDataResult. Progress is shown as a percentage message: fixed steps
 * around the two queries, an equal integer share of 80 for each item, and a final step that tops
 * up to 100. Each increment is posted to the UI thread, which adds to the running total, updates
 * the dialog text and sleeps briefly.
 */
package abs.ga.tasks;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.dao.Customer;
import abs.ga.dao.CustomerProduct;
import abs.ga.dao.UniqueItem;
import abs.ga.db.DatabaseHelper;
import abs.ga.reading.UIContainer;
import abs.ga.tasks.requests.InventoryDataRequest;
import abs.ga.tasks.results.InventoryDataResult;
import abs.ga.webservice.AbstractProgressableAsyncTask;

import android.app.Activity;
import android.content.Context;

import java.sql.SQLException;
import java.util.List;

/**
 * This is a background task for retrieving (all) data from the database for a (selected) customer: unique items, customer products
 */
public class RetrieveInventoryDataAsyncTask extends AbstractProgressableAsyncTask<InventoryDataRequest, InventoryDataResult> {
  private static final String TAG = RetrieveInventoryDataAsyncTask.class.getSimpleName();
  /**
   * Must be an Activity, because progress updates are posted by casting this context and calling
   * runOnUiThread.
   */
  private final Context context;
  private final String loadingMessage;
  /**
   * Running total of progress, changed only on the UI thread and capped at 100.
   */
  private int percent = 0;

  public RetrieveInventoryDataAsyncTask(Context context, String loadingMessage) {
    super(context);
    this.context = context;
    this.loadingMessage = loadingMessage;
  }

  @Override
  protected InventoryDataResult performTaskInBackground(InventoryDataRequest param) throws Exception {
    GarmentAssistantApp.setLastCustomer(param.getCustomer());
    GarmentAssistantApp.setLastInventoryDataResult(retrieveDataFromTheDatabase(param.getCustomer()));
    return new InventoryDataResult();
  }

  @Override
  public void onStartProgress() {
    if (progressDialog != null) {
      progressDialog.show();
    }
  }

  @Override
  public void onStopProgress() {
    if (progressDialog != null) {
      try {
        progressDialog.dismiss();
      } catch (Exception e) {
        GaLog.e(TAG, "Error on onStartProgress" + e.getMessage() + (progressDialog.getContext() != null ? progressDialog.getContext().toString() : "Context NULL"));

      }
    }
  }


  private InventoryDataResult retrieveDataFromTheDatabase(Customer customer) throws SQLException {
    InventoryDataResult inventoryDataResult = new InventoryDataResult();

    try {
      incrementPercent(1);
      List<CustomerProduct> customerProductList = DatabaseHelper.getInstance().getCustomerProductDbManager().queryForEq("customer_id", customer);
      inventoryDataResult.setCustomerProducts(customerProductList);
      incrementPercent(4);
      List<UniqueItem> uniqueItemList = DatabaseHelper.getInstance().getUniqueItemDbManager().queryForEq("customer_id", customer);
      incrementPercent(15);
      UIContainer.getInstance().clearContainer();
      UIContainer uiContainer = UIContainer.getInstance();
      int size = uniqueItemList.size();
      if (size > 0) {
        // Integer division spreads 80 percent over the items. With 3 items each adds 26; with more
        // than 80 items the share is 0, so only the final step moves the bar.
        int intervalPercent = 80 / size;
        for (UniqueItem unique : uniqueItemList) {
          String str = new String(unique.getIdCode());
          String[] idCodes = str.split("[,YSN]+");
          for (String idCode : idCodes) {
            uiContainer.addUI(idCode, unique.getCustomerProductId());
          }
          incrementPercent(intervalPercent);
        }
      }
      // Adds whatever is left to reach 100, judged from the total read at this moment. Increments
      // run later on the UI thread, so the sum can pass 100, which incrementPercentage caps.
      incrementPercent(100 - percent);
    } catch (SQLException e) {
      GaLog.e(TAG, e.getMessage());
      throw e;
    }
    return inventoryDataResult;
  }

  private void incrementPercent(final int prPercent) {
    ((Activity) context).runOnUiThread(() -> incrementPercentage(prPercent));
  }

  /**
   * Runs on the UI thread. For example, a total of 95 plus 20 is capped and shows "100% " followed
   * by the loading message.
   */
  private void incrementPercentage(final int prPercent) {
    percent += prPercent;
    if (percent > 100) {
      percent = 100;
    }
    setMessage(percent + "% " + loadingMessage);
    try {
      // Each step holds the UI thread for about 10 ms.
      Thread.sleep(10L);
    } catch (InterruptedException ex) {
      GaLog.d(TAG, ex.getMessage());
    }
  }

}
