/*
 * Logs the web user in on the server, over REST or SOAP as Utils.isRestWebservice decides, and
 * both paths end in onLoginResponse. On an OK code that method writes the user and its data to the
 * database, makes it the app-wide last logged-in user, saves or clears the remembered credentials,
 * and replaces this screen with the customer list. Saved credentials fill the fields when the
 * screen is created, but only if the stored user allows it and the remember flag is set. Two
 * static helpers, the settings dialog and the error code to message mapping, are also used by the
 * customer list.
 */
package abs.ga.activity;

import abs.ga.BuildConfig;
import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.DevicePreferences;
import abs.ga.dao.GAResponse;
import abs.ga.dao.LastUserProperties;
import abs.ga.dao.WebUser;
import abs.ga.dao.WebUserDepartment;
import abs.ga.dao.rest.GALoginRequestDTO;
import abs.ga.db.DatabaseHelper;
import abs.ga.db.LastUserPropertiesDBManager;
import abs.ga.dialogs.SettingsPasswordDialog;
import abs.ga.util.CustomToast;
import abs.ga.util.ToolbarUtil;
import abs.ga.util.Utils;
import abs.ga.webservice.AsyncTaskManager;
import abs.ga.webservice.OnAsyncTaskCompleteListener;
import abs.ga.webservices.DownloadLoginDataWebService;
import abs.ga.webservices.ErrorCodes;
import abs.ga.webservices.rest.AbsRetrofitCallback;
import abs.ga.webservices.rest.RetrofitClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;

import org.ksoap2.serialization.SoapObject;

/**
 * Logs the web user in on the server (SOAP or REST, as the settings choose), stores the user with
 * its customers, departments and UHF tag filters, and opens the customer list.
 */
public class LogInActivity extends AppCompatActivity {
    /**
     * Log tag for GaLog when the SOAP request or the database access fails.
     */
    private static final String TAG = LogInActivity.class.getName();

    private EditText editUserName;
    private EditText editPassword;
    private CheckBox saveLoginCheckBox;

    /**
     * Runs the SOAP login request; REST calls go through Retrofit instead.
     */
    private final AsyncTaskManager taskManager = new AsyncTaskManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        ToolbarUtil.initToolbar(this);

        editUserName = findViewById(R.id.editUserName);
        editPassword = findViewById(R.id.editPassword);
        saveLoginCheckBox = findViewById(R.id.saveLoginCheckBox);
        Button btnLogin = findViewById(R.id.btnLogin);
        TextView txtAppVersion = findViewById(R.id.txtAppVersion);

        // Label text plus the version name from BuildConfig.
        txtAppVersion.setText(getString(R.string.txtAppVersion) + " " + BuildConfig.VERSION_NAME);
        btnLogin.setOnClickListener(view -> actionLogin());
        // Runs after the views are found, because it writes into the fields.
        fillRememberedCredentials();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_login_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings is the only item handled here; any other item goes to the superclass.
        if (item.getItemId() == R.id.action_settings) {
            showSettingsPasswordDialog(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes this screen without calling the superclass.
        finish();
    }

    /**
     * Opens the settings access dialog; shared with the customer list.
     */
    static void showSettingsPasswordDialog(AppCompatActivity activity) {
        Bundle args = new Bundle();
        // The dialog reads its title from the arguments bundle.
        args.putString(SettingsPasswordDialog.PARAM_TITLE, activity.getString(R.string.titleSettings));
        SettingsPasswordDialog dialog = new SettingsPasswordDialog();
        dialog.setArguments(args);
        // Shown with an empty fragment tag.
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Maps a server error code (see {@link ErrorCodes}) to its message.
     */
    static int getErrorMessage(String errorCode) {
        // Returns a string resource id for CustomToast. Several codes share one message: both
        // CODE_AUTHENTICATION_FAILED and SYSTEM_USER_PASSWORD_NOT_MATCH give
        // CODE_LOGIN_INVALID_SYS_USER. Any code not listed gives CODE_UNEXPECTED.
        switch (errorCode) {
            case ErrorCodes.CODE_INCORRECT_SERVER_VERSION:
                return R.string.CODE_INCORRECT_SERVER_VERSION;
            case ErrorCodes.CODE_SERVICE_UNAVAILABLE:
                return R.string.CODE_SERVICE_UNAVAILABLE;
            case ErrorCodes.CODE_WORKSTATION_WRONG:
                return R.string.CODE_WORKSTATION_WRONG;
            case ErrorCodes.CODE_AUTHENTICATION_FAILED:
            case ErrorCodes.SYSTEM_USER_PASSWORD_NOT_MATCH:
                return R.string.CODE_LOGIN_INVALID_SYS_USER;
            case ErrorCodes.SYSTEM_USER_INACTIVE:
                return R.string.SYSTEM_USER_INACTIVE;
            case ErrorCodes.APP_VERSION_NOT_COMPATIBLE:
            case ErrorCodes.CODE_APP_VERSION_TOO_OLD:
                return R.string.CODE_VERSION_TOO_OLD;
            case ErrorCodes.WEB_USER_NOT_FOUND:
            case ErrorCodes.WEB_USER_PASSWORD_NOT_MATCH:
                return R.string.CODE_LOGIN_INVALID_WEB_USER;
            case ErrorCodes.WEB_USER_NOT_ACTIVE:
                return R.string.CODE_USER_NOT_ACTIVE;
            case ErrorCodes.WEB_USER_READONLY:
                return R.string.CODE_USER_READONLY;
            case ErrorCodes.WEB_USER_NO_CUSTOMERS:
                return R.string.CODE_USER_NO_CUSTOMERS;
            case ErrorCodes.CODE_DEVICE_CONNECTIVITY:
                return R.string.CODE_DEVICE_CONNECTIVITY;
            default:
                return R.string.CODE_UNEXPECTED;
        }
    }

    private void actionLogin() {
        // The user name is trimmed but the password is not, so spaces in the password are sent as
        // typed.
        String userName = editUserName.getText().toString().trim();
        String password = editPassword.getText().toString();
        // Both checks run before any network call; each stops the login with a toast.
        if (userName.isEmpty()) {
            CustomToast.showLong(this, R.string.CODE_LOGIN_EMPTY_USER);
            return;
        }
        DevicePreferences preferences = GarmentAssistantApp.getDevicePreferences();
        // Missing preferences, a null host or a blank host all stop the login; a host of "  "
        // trims to empty, so it is rejected.
        if (preferences == null || preferences.getHostIP() == null || preferences.getHostIP().trim().isEmpty()) {
            CustomToast.showLong(this, R.string.CODE_LOGIN_EMPTY_HOST);
            return;
        }

        if (Utils.isRestWebservice()) {
            callRestLogin(userName, password);
        } else {
            callSoapLogin(userName, password);
        }
    }

    private void callRestLogin(String userName, String password) {
        GALoginRequestDTO loginRequest = new GALoginRequestDTO();
        loginRequest.setAppVersion(GarmentAssistantApp.retrieveApplicationVersion(this));
        loginRequest.setWebUserLoginName(userName);
        loginRequest.setWebUserPassword(password);
        // Only the REST request carries the device id; the SOAP request is built from the name,
        // the app version and the password.
        loginRequest.setDeviceID(Utils.getDeviceId(this));
        RetrofitClient.getApiRestService().loginWebUserAndRetrieveData(GarmentAssistantApp.getWSPath(), loginRequest)
                .enqueue(new AbsRetrofitCallback<GAResponse>(this, getString(R.string.msgLogin)) {
                    @Override public void onSuccessResponse(GAResponse gaResponse) {
                        // Turns the REST response into the GAResponse shape the SOAP path gives.
                        // The name and password typed are passed on so they can be remembered.
                        onLoginResponse(GAResponse.getRestGaResponseForLogin(gaResponse), userName, password);
                    }
                });
    }

    private void callSoapLogin(String userName, String password) {
        DownloadLoginDataWebService webService = new DownloadLoginDataWebService(this);
        // Catches failures while building or queuing the request; failures during the call reach
        // onTaskFailed instead.
        try {
            // the app version code goes as the retrieval key
            SoapObject request = webService.createRequest(userName,
                    GarmentAssistantApp.retrieveApplicationVersion(this), password);
            taskManager.executeTask(webService, request, getString(R.string.msgLogin),
                    new OnAsyncTaskCompleteListener<GAResponse>() {
                        @Override
                        public void onTaskCompleteSuccess(GAResponse gaResponse) {
                            onLoginResponse(gaResponse, userName, password);
                        }

                        @Override
                        public void onTaskFailed(Exception e) {
                            ErrorCodes.showConnectionErrorsOnTaskFail(e);
                        }
                    });
        } catch (Exception e) {
            GaLog.e(TAG, e.getMessage(), e);
            CustomToast.showLong(this, R.string.CODE_UNEXPECTED);
        }
    }

    private void onLoginResponse(GAResponse gaResponse, String userName, String password) {
        // A non-OK code shows its message and stops, so nothing is stored and this screen stays
        // open.
        if (!ErrorCodes.CODE_OK.equals(gaResponse.getErrorCode())) {
            CustomToast.showLong(this, getErrorMessage(gaResponse.getErrorCode()));
            return;
        }
        WebUser webUser = gaResponse.getWebUser();
        try {
            // The user is stored before it becomes the app-wide user. If storing fails, the last
            // logged-in user is left unchanged and this screen stays open.
            storeWebUser(webUser);
        } catch (SQLException e) {
            GaLog.e(TAG, e.getMessage(), e);
            CustomToast.showLong(this, R.string.msgStoreInDatabaseFailed);
            return;
        }
        GarmentAssistantApp.setLastLoggedInWebUser(webUser);
        // Credentials are remembered only when the server allows it and the box is ticked;
        // otherwise saveCredentials clears the stored name and password.
        saveCredentials(webUser.isAllowRememberCredentials() && saveLoginCheckBox.isChecked(), userName, password);

        startActivity(new Intent(this, CustomersActivity.class));
        // Finished so that back from the customer list does not return to the login form.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Stores the user in place of the former one (the settings password and the remember-me flag
     * are read from the first user row), its customers and customer links, its departments and
     * the UHF tag filters (the table holds those of the last login).
     */
    private void storeWebUser(WebUser webUser) throws SQLException {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        // Records this app's version name on the user row before it is written.
        webUser.setLinenAssistantVersion(BuildConfig.VERSION_NAME);
        // All users are deleted before the write, so the table holds only the user who logged in
        // last.
        helper.getWebUserDbManager().deleteAllRecords();
        helper.getWebUserDbManager().createOrUpdate(webUser);
        // Replaces this user's customer links and keeps the customer columns filled on this
        // device.
        CustomersActivity.storeCustomers(webUser, webUser.getCustomers());

        if (webUser.getDepartments() != null) {
            for (WebUserDepartment department : webUser.getDepartments()) {
                // Each department gets its user reference before the batch write.
                department.setWebUser(webUser);
            }
            helper.getWebUserDepartmentDbManager().createOrUpdateListOfRecordsInBatch(webUser.getDepartments());
        }

        // The filters are cleared even when the user brings none, so after that login the table is
        // empty. The multi read screen then lets every tag through.
        helper.getUHFTagFilterDbManager().deleteAllRecords();
        if (webUser.getUhfTagFilters() != null) {
            helper.getUHFTagFilterDbManager().createOrUpdateListOfRecordsInBatch(webUser.getUhfTagFilters());
        }
    }

    private void fillRememberedCredentials() {
        LastUserPropertiesDBManager properties = DatabaseHelper.getInstance().getLastUserPropertiesDbManager();
        try {
            // Credentials are filled only when both hold: the stored user allows remembering, and
            // the REMEMBERME property equals YES.
            if (DatabaseHelper.getInstance().getWebUserDbManager().isAllowRememberCredentials()
                    && LastUserProperties.YES.equals(properties.getPropertyValue(LastUserProperties.REMEMBERME))) {
                editUserName.setText(properties.getPropertyValue(LastUserProperties.LASTUSERNAME));
                editPassword.setText(properties.getPropertyValue(LastUserProperties.LASTPASSWORD));
                saveLoginCheckBox.setChecked(true);
            }
        } catch (SQLException e) {
            // The error is only logged; the fields stay empty and the box stays unticked.
            GaLog.e(TAG, e.getMessage(), e);
        }
    }

    private void saveCredentials(boolean remember, String userName, String password) {
        // When credentials are not remembered, empty strings overwrite the saved name and
        // password, so no earlier saved login stays behind.
        saveProperty(LastUserProperties.REMEMBERME, remember ? LastUserProperties.YES : LastUserProperties.NO);
        saveProperty(LastUserProperties.LASTUSERNAME, remember ? userName : "");
        saveProperty(LastUserProperties.LASTPASSWORD, remember ? password : "");
    }

    private void saveProperty(String name, String value) {
        // A new row built for the property name is handed to createOrUpdate.
        LastUserProperties property = new LastUserProperties();
        property.setPropertyName(name);
        property.setPropertyValue(value);
        DatabaseHelper.getInstance().getLastUserPropertiesDbManager().createOrUpdate(property);
    }
}
