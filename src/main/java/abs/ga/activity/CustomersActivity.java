/*
 * Shows the customers linked to the last logged-in web user as a list that a search field filters,
 * and opens the sync action screen for the customer tapped. The list is read only from the local
 * database by showCustomers, which builds a new adapter each time it runs. The refresh menu item
 * asks the server again, over REST or SOAP as Utils.isRestWebservice decides, and both paths end
 * in onRefreshResponse. On an OK code, onRefreshResponse writes through storeCustomers and then
 * calls showCustomers again. storeCustomers is static because the login screen stores customers
 * the same way.
 */
package abs.ga.activity;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.activity.adapters.CustomersAdapter;
import abs.ga.dao.Customer;
import abs.ga.dao.GAResponse;
import abs.ga.dao.WebUser;
import abs.ga.dao.WebUserCustomer;
import abs.ga.dao.rest.GACustomerDataRequestDTO;
import abs.ga.db.CustomerDBManager;
import abs.ga.db.DatabaseHelper;
import abs.ga.db.WebUserCustomerDBManager;
import abs.ga.util.CustomToast;
import abs.ga.util.ToolbarUtil;
import abs.ga.util.Utils;
import abs.ga.webservice.AsyncTaskManager;
import abs.ga.webservice.OnAsyncTaskCompleteListener;
import abs.ga.webservices.DownloadCustomerDataWebService;
import abs.ga.webservices.ErrorCodes;
import abs.ga.webservices.rest.AbsRetrofitCallback;
import abs.ga.webservices.rest.RetrofitClient;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Lists the logged-in web user's customers; choosing one opens {@link ChooseSyncActionActivity}.
 */
public class CustomersActivity extends AppCompatActivity {
    /**
     * Log tag passed to GaLog when reading the customers fails.
     */
    private static final String TAG = CustomersActivity.class.getName();

    private ListView listCustomers;
    private CustomersAdapter adapter;

    /**
     * Runs the SOAP refresh request; the REST path does not use it.
     */
    private final AsyncTaskManager taskManager = new AsyncTaskManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers);
        ToolbarUtil.initToolbar(this);

        listCustomers = findViewById(R.id.listCustomers);
        // Reads the adapter field when the row is tapped, so it always uses the adapter that
        // showCustomers installed last.
        listCustomers.setOnItemClickListener((parent, view, position, id) -> openCustomer(adapter.getItem(position)));
        // Only the local database is read here; opening the screen makes no network call.
        showCustomers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_customers_menu, menu);
        // The EditText lives inside the search item's action view, not in the activity layout.
        EditText search = menu.findItem(R.id.action_search).getActionView().findViewById(R.id.actvSearch);
        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters with the whole current text on each change; it reads the adapter field,
                // so after a refresh it works on the new adapter.
                adapter.getFilter().filter(s);
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                refreshCustomers();
                return true;
            case R.id.action_settings:
                LogInActivity.showSettingsPasswordDialog(this);
                return true;
            case R.id.action_logout:
                // This screen is finished after the login screen starts, so back from the login
                // screen cannot return to a logged-out list.
                startActivity(new Intent(this, LogInActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stores the customers, and links them to the web user in place of its former links. Columns
     * filled on this device (download/upload times and counts) are kept from the stored rows.
     */
    static void storeCustomers(WebUser webUser, List<Customer> customers) {
        CustomerDBManager customerDbManager = DatabaseHelper.getInstance().getCustomerDbManager();
        WebUserCustomerDBManager webUserCustomerDbManager = DatabaseHelper.getInstance().getWebUserCustomerDbManager();
        List<WebUserCustomer> links = new ArrayList<>();
        for (Customer customer : customers) {
            // Null for a customer new to this device; that customer keeps the local column values
            // the server object came with.
            Customer stored = customerDbManager.queryForId(customer.getCustomerId());
            if (stored != null) {
                customer.setTimestampLastDownload(stored.getTimestampLastDownload());
                customer.setTimestampLastUpload(stored.getTimestampLastUpload());
                customer.setLastRetrievedNoOfProducts(stored.getLastRetrievedNoOfProducts());
                customer.setLastRetrievedNoIDCodes(stored.getLastRetrievedNoIDCodes());
                customer.setLastRetrievedNoOfLockers(stored.getLastRetrievedNoOfLockers());
            }
            // One link per received customer, carrying the customer's imported timestamp.
            WebUserCustomer link = new WebUserCustomer();
            link.setCustomerId(customer.getCustomerId());
            link.setWebUser(webUser);
            link.setImportedTimestamp(customer.getImportedTimestamp());
            links.add(link);
        }
        // Customers are written first, then this user's links are deleted and the new set is
        // written. If links for A and B were stored and the server sends B and C, the customer
        // table ends with rows A, B and C and the links are B and C.
        customerDbManager.createOrUpdateListOfRecordsInBatch(customers);
        webUserCustomerDbManager.deleteWebUserCustomers(webUser);
        webUserCustomerDbManager.createOrUpdateListOfRecordsInBatch(links);
    }

    /**
     * Reads the logged-in user's customers from the database, in the order the server sent them.
     */
    private void showCustomers() {
        List<Customer> customers = new ArrayList<>();
        try {
            // Selects the links whose web user column equals the last logged-in user.
            List<WebUserCustomer> links = DatabaseHelper.getInstance().getWebUserCustomerDbManager()
                    .queryForEq(WebUserCustomer.COLUMN_NAME_WEBUSER, GarmentAssistantApp.getLastLoggedInWebUser());
            for (WebUserCustomer link : links) {
                // One query by id for each link.
                customers.add(DatabaseHelper.getInstance().getCustomerDbManager().queryForId(link.getCustomerId()));
            }
        } catch (SQLException e) {
            // The error is only logged; customers read before the failure, or none, are still
            // shown.
            GaLog.e(TAG, e.getMessage(), e);
        }
        // A new adapter replaces the old one, so a refresh shows the stored list in full.
        adapter = new CustomersAdapter(this, customers);
        listCustomers.setAdapter(adapter);
    }

    private void openCustomer(Customer customer) {
        // Stored app-wide, because the next screens read the customer from GarmentAssistantApp and
        // not from the intent.
        GarmentAssistantApp.setLastCustomer(customer);
        // This screen is not finished, so going back returns to the list.
        startActivity(new Intent(this, ChooseSyncActionActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void refreshCustomers() {
        if (Utils.isRestWebservice()) {
            callRestRefreshCustomers();
        } else {
            callSoapRefreshCustomers();
        }
    }

    private void callRestRefreshCustomers() {
        GACustomerDataRequestDTO request = new GACustomerDataRequestDTO();
        // The request carries only the app version and the web user's id.
        request.setAppVersion(GarmentAssistantApp.retrieveApplicationVersion(this));
        request.setWebUserID(GarmentAssistantApp.getLastLoggedInWebUser().getWebUserId());
        RetrofitClient.getApiRestService().refreshCustomersDataGA(GarmentAssistantApp.getWSPath(), request)
                .enqueue(new AbsRetrofitCallback<GAResponse>(this, getString(R.string.loadingCust)) {
                    @Override public void onSuccessResponse(GAResponse gaResponse) {
                        // Turns the REST response into the populated GAResponse form, so the REST
                        // and SOAP paths share onRefreshResponse.
                        onRefreshResponse(GAResponse.getPopulatedRestGaResponse(gaResponse));
                    }
                });
    }

    private void callSoapRefreshCustomers() {
        DownloadCustomerDataWebService webService = new DownloadCustomerDataWebService(this,
                DownloadCustomerDataWebService.OPERATION_RETRIEVE_CUSTOMERS);
        // the third argument is not sent for this operation
        SoapObject request = webService.createRequest(GarmentAssistantApp.retrieveApplicationVersion(this),
                GarmentAssistantApp.getLastLoggedInWebUser().getWebUserId(), 0);
        taskManager.executeTask(webService, request, getString(R.string.loadingCust),
                new OnAsyncTaskCompleteListener<GAResponse>() {
                    @Override
                    public void onTaskCompleteSuccess(GAResponse gaResponse) {
                        onRefreshResponse(gaResponse);
                    }

                    @Override
                    public void onTaskFailed(Exception e) {
                        // A failed task only shows the connection error; nothing is stored and the
                        // list is left as it was.
                        ErrorCodes.showConnectionErrorsOnTaskFail(e);
                    }
                });
    }

    private void onRefreshResponse(GAResponse gaResponse) {
        // The constant is compared first, so a null error code takes the error branch.
        if (ErrorCodes.CODE_OK.equals(gaResponse.getErrorCode())) {
            // Takes the customers from the web user in the response, but links them to the user
            // stored in the app.
            storeCustomers(GarmentAssistantApp.getLastLoggedInWebUser(), gaResponse.getWebUser().getCustomers());
            // Read back from the database, so the list shows what was just stored.
            showCustomers();
        } else {
            // The code is turned into a message resource with the login screen's mapping.
            CustomToast.showLong(this, LogInActivity.getErrorMessage(gaResponse.getErrorCode()));
        }
    }
}
