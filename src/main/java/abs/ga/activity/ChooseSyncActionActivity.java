/*
 * Hub screen for the last selected customer: it starts inventory scanning or locker feeding,
 * downloads base data, and uploads scans. A download runs as a callback chain: a connection test,
 * then products, then lockers (only for locker-feed customers), then unique items. The chain
 * collects these into three fields and writes them to the database in one background task. An
 * upload tests the connection, sends the NEW scan transactions, marks them exported and records
 * the upload time. Each network step picks REST (Retrofit) or SOAP (through AsyncTaskManager) from
 * Utils.isRestWebservice(), and both paths feed the same success handler.
 */
package abs.ga.activity;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.Customer;
import abs.ga.dao.CustomerProduct;
import abs.ga.dao.GAResponse;
import abs.ga.dao.Locker;
import abs.ga.dao.ScanTransaction;
import abs.ga.dao.UniqueItem;
import abs.ga.dao.rest.GACustomerProductsRequestDTO;
import abs.ga.dao.rest.GACustomerUIDataRequestDTO;
import abs.ga.dao.rest.GALockerRequestDTO;
import abs.ga.dao.rest.GAScanRequestDTO;
import abs.ga.db.DatabaseHelper;
import abs.ga.dialogs.ErrorTransactionDialog;
import abs.ga.tasks.DatabaseUpdateAsyncTask;
import abs.ga.tasks.RetrieveInventoryDataAsyncTask;
import abs.ga.tasks.requests.DatabaseUpdateRequest;
import abs.ga.tasks.requests.InventoryDataRequest;
import abs.ga.tasks.results.InventoryDataResult;
import abs.ga.util.CustomToast;
import abs.ga.util.PermissionsUtil;
import abs.ga.util.ToolbarUtil;
import abs.ga.util.Utils;
import abs.ga.webservice.AsyncTaskManager;
import abs.ga.webservice.OnAsyncTaskCompleteListener;
import abs.ga.webservices.DownloadCustomerDataWebService;
import abs.ga.webservices.TestConnectionWebService;
import abs.ga.webservices.UploadCustomerDataWebService;
import abs.ga.webservices.rest.AbsRetrofitCallback;
import abs.ga.webservices.rest.RetrofitClient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpResponseException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Activity for choosing one of the following actions :
 * Inventory, Download, Upload Data, Locker feeding
 *
 */
public class ChooseSyncActionActivity extends AppCompatActivity
		implements ErrorTransactionDialog.ErrorTransactionDialogListener, PermissionsUtil.PermissionListener {
	/**
	 * Log tag, the fully qualified class name.
	 */
	private static final String TAG = ChooseSyncActionActivity.class.getName();

	/**
	 * Starts as the app's last customer and is then replaced by a fresh database row in
	 * refreshWithNoOfRowsInDB. After that it may be a different object from
	 * GarmentAssistantApp.getLastCustomer(), and it becomes null if the row is missing.
	 */
	private Customer customer;

	private Button inventoryButton;
	private Button lockerFeedingButton;
	private TextView customerName;
	private TextView customerAddress;
	private Button downloadDataBtn;
	private Button uploadDataBtn;
	private TextView tvDownloadedProducts;
	private TextView tvDownloadedIDCodes;
	private TextView tvLockers;
	private TextView tvScansToUploadNo;
	private TextView tvLastDownloadDate;
	private TextView tvLastUploadedDate;
	/**
	 * Label beside the locker counter, shown or hidden together with tvLockers.
	 */
	private TextView lblLocker;

	// entities downloaded from the server, stored when updating the database
	private List<UniqueItem> uniqueItems = null;
	/**
	 * Set by onSuccessDownloadCustomerProducts and overwritten on each successful products step;
	 * it is never cleared after the database update.
	 */
	private List<CustomerProduct> customerProducts = null;
	/**
	 * Assigned only when the customer has locker feed scanning, so for other customers it keeps
	 * whatever an earlier run left, or null.
	 */
	private List<Locker> lockers = null;

	/**
	 * Created lazily in onResume, which runs after onCreate and before any click. Every SOAP call,
	 * the inventory task and the database update can therefore use it without a null check.
	 */
	private AsyncTaskManager taskManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All setup sits inside one try. Any exception is logged, and the finally still logs the
		// start, so the screen can stay open with only part of its views bound.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_choose_sync_action);

			ToolbarUtil.initToolbar(this);

			inventoryButton = findViewById(R.id.start_inventory_button);
			lockerFeedingButton = findViewById(R.id.btn_locker_feeding);
			customerName = findViewById(R.id.customerName);
			customerAddress = findViewById(R.id.customerAddress);
			downloadDataBtn = findViewById(R.id.base_data_download_button);
			uploadDataBtn = findViewById(R.id.transactions_upload_button);
			tvDownloadedProducts = findViewById(R.id.tvDownloadedProducts);
			tvDownloadedIDCodes = findViewById(R.id.tvNoDownloadedIDCodes);
			tvLockers = findViewById(R.id.tvLockers);
			tvScansToUploadNo = findViewById(R.id.tvNoScans);
			tvLastDownloadDate = findViewById(R.id.lsdDate);
			tvLastUploadedDate = findViewById(R.id.lsuDate);
			lblLocker = findViewById(R.id.txtLockers);
			// Must be read before mapObjectsToView, which reads the customer at once; a null
			// customer throws there and lands in the catch.
			customer = GarmentAssistantApp.getLastCustomer();

			mapObjectsToView();
			addListenersOnComponents();
			// The refresh can replace customer with its database copy before the two date labels
			// read its timestamps.
			refreshWithNoOfRowsInDB();
			setTextViewDate(tvLastUploadedDate, getLastUploadedDate());
			setTextViewDate(tvLastDownloadDate, getLastDownloadDate());
			// Keeps the display awake while this screen is in front.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			GaLog.e(TAG, "Failed to start ChooseSyncActionActivity");
		} finally {
			GaLog.d(TAG, "Started ChooseSyncActionActivity");
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Measured heights exist only after layout. On each focus gain, every vertical divider is
		// stretched to the current height of its own RelativeLayout.
		if (hasFocus) {
			// set dynamically the height of the vertical dividers
			RelativeLayout relativeLayout1 = findViewById(R.id.relativeLayout1);
			View vDivider = findViewById(R.id.dividerV);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vDivider.getLayoutParams();
			params.height = relativeLayout1.getHeight();
			vDivider.setLayoutParams(params);

			vDivider = findViewById(R.id.dividerV2);
			relativeLayout1 = findViewById(R.id.relativeLayout2);
			params = (RelativeLayout.LayoutParams) vDivider.getLayoutParams();
			params.height = relativeLayout1.getHeight();
			vDivider.setLayoutParams(params);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Created once per activity instance; later resumes reuse it.
		if (taskManager == null) {
			taskManager = new AsyncTaskManager();
		}
		// Runs on every resume, so counters and the upload button reflect scans saved on the
		// screens this one opened.
		refreshWithNoOfRowsInDB();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse slide, mirroring the slide-in used when this screen opens other
		// screens.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	private void mapObjectsToView() {
		customerName.setText(customer.getCustomerName());
		customerAddress.setText(customer.getCustomerAddressString());
		// The inventory button shows only for isInventoryYN customers. The locker button, locker
		// counter and its label show only for isLockerFeedScanYN customers.
		inventoryButton.setVisibility(customer.isInventoryYN() ? View.VISIBLE : View.GONE);
		lockerFeedingButton.setVisibility(customer.isLockerFeedScanYN() ? View.VISIBLE : View.GONE);
		tvLockers.setVisibility(customer.isLockerFeedScanYN() ? View.VISIBLE : View.GONE);
		lblLocker.setVisibility(customer.isLockerFeedScanYN() ? View.VISIBLE : View.GONE);
	}

	private void addListenersOnComponents() {
		// Each button calls its own action method; the upload button's enabled state is set
		// separately by refreshWithNoOfRowsInDB.
		inventoryButton.setOnClickListener(view -> actionInventory());
		downloadDataBtn.setOnClickListener(view -> actionDownload());
		uploadDataBtn.setOnClickListener(view -> actionUpload());
		lockerFeedingButton.setOnClickListener(view -> actionLockerFeeding());
	}

	private void actionInventory() {
		int numberOfSpecifiedProducts = 0;
		// Disabled against double taps; every exit path below, including the async failure
		// callback, enables it again.
		inventoryButton.setEnabled(false);
		Customer lastUsedCustomerInScanning = GarmentAssistantApp.getLastPreparedCustomer();
		// A zero timestamp means nothing was ever downloaded. Otherwise the download must be dated
		// today, so data from yesterday blocks inventory with a request to download again.
		if (customer.getTimestampLastDownload() == 0
				|| !Utils.isDateToday(customer.getTimestampLastDownload())) {
			CustomToast.showLong(this, getResources().getString(R.string.msgPleaseDonwloadFreshBaseData));
			inventoryButton.setEnabled(true);
		} else {
			// Customer ids are compared. With no prepared customer, or a different one, inventory
			// data is fetched first and flow continues in
			// onInventoryDataResultTaskCompletedSuccessfully; with the same id the local data is
			// used directly.
			if (lastUsedCustomerInScanning == null || lastUsedCustomerInScanning.getCustomerId() != customer
					.getCustomerId()) {
				InventoryDataRequest request = new InventoryDataRequest(customer, this);
				RetrieveInventoryDataAsyncTask task = new RetrieveInventoryDataAsyncTask(this, getResources()
						.getString(R.string.loadingBtnInventory));
				taskManager.executeTask(task, request, getResources().getString(R.string.loadingBtnInventory),
									new OnAsyncTaskCompleteListener<InventoryDataResult>() {
				@Override public void onTaskCompleteSuccess(InventoryDataResult result) {
					onInventoryDataResultTaskCompletedSuccessfully();
				}

				@Override public void onTaskFailed(Exception e) {
					inventoryButton.setEnabled(true);
					GaLog.e("INVENTORY - CHOOSE ACTION ACTIVITY", e.getMessage());
				}});
			} else {
				inventoryButton.setEnabled(true);
				List<CustomerProduct> inventoryProducts = DatabaseHelper.getInstance().getCustomerProductDbManager()
						.getProductsForCustomer(customer);

				// Counts products whose on-site-inventory and uniquely-coded flags are both "Y",
				// ignoring case.
				for (CustomerProduct inventoryProduct : inventoryProducts) {
					if ("Y".equalsIgnoreCase(inventoryProduct.isOnSiteInventory())
							&& "Y".equalsIgnoreCase(inventoryProduct.isUniquelyCodedYN())) {
						numberOfSpecifiedProducts++;
					}
				}
				// At least two such products are required. For example, three products of which
				// only one has both flags give a count of 1, so the message is shown and no scan
				// screen opens.
				if (numberOfSpecifiedProducts <= 1) {
					CustomToast.showLong(this, getResources()
									.getString(R.string.msgProductsAreNotSetForInv));
					inventoryButton.setEnabled(true);
					return;
				}
				// The device preference picks the multi-read or the single-read scan screen.
				// finish() removes this screen, so back from scanning does not return here.
				if(GarmentAssistantApp.getDevicePreferences().isMultiReadMode()) {
					startActivity(new Intent(this, ScanProductsMRActivity.class));
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				} else {
					startActivity(new Intent(this, ScanProductsSRActivity.class));
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
			}
		}
	}

	/**
	 * This is called after a fresh inventory download. It marks the customer as prepared before
	 * checking the products, so a later tap skips the download even if the check below fails. It
	 * then deletes the exported scan transactions.
	 */
	private void onInventoryDataResultTaskCompletedSuccessfully() {
		// Re-enabled first because the task is done; the button is not disabled again if a scan
		// screen opens.
		inventoryButton.setEnabled(true);
		int numberOfSpecifiedProducts = 0;
		GaLog.d("INVENTORY - CHOOSE ACTION ACTIVITY", "SUCCESS");
		GarmentAssistantApp.setLastPreparedCustomer(customer);
		// A failed delete is logged only; the product check and navigation still go ahead.
		try {
			DatabaseHelper.getInstance().getScanTransactionDbManager()
					.deleteScanTransactions(customer, ScanTransaction.STATUS_EXPORTED);
		} catch (Exception e) {
			GaLog.e(TAG, "Problem deleting scan transactions "
					+ e.getMessage());
		}

		List<CustomerProduct> inventoryProducts = DatabaseHelper.getInstance().getCustomerProductDbManager()
				.getProductsForCustomer(customer);

		// Same counting rule as actionInventory, run on the freshly stored products.
		for (CustomerProduct inventoryProduct : inventoryProducts) {
			if ("Y".equalsIgnoreCase(inventoryProduct.isOnSiteInventory())
					&& "Y".equalsIgnoreCase(inventoryProduct.isUniquelyCodedYN())) {
				numberOfSpecifiedProducts++;
			}
		}
		// Fewer than two qualifying products stops here, though the customer is already marked
		// prepared.
		if(numberOfSpecifiedProducts<=1) {
			CustomToast.showLong(this, getResources().getString(R.string.msgProductsAreNotSetForInv));
			inventoryButton.setEnabled(true);
			return;
		}

		// Same mode choice and finish as the cached path in actionInventory.
		if(GarmentAssistantApp.getDevicePreferences().isMultiReadMode()) {
			startActivity(new Intent(this, ScanProductsMRActivity.class));
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		} else {
			startActivity(new Intent(this, ScanProductsSRActivity.class));
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}

	private void actionDownload() {
		try {
			// Blocks a download while this customer still has NEW scan transactions, so the user
			// is told to upload them first.
			if (DatabaseHelper.getInstance().getScanTransactionDbManager().getScanTransactionNo
					(customer, ScanTransaction.STATUS_NEW) > 0) {
				CustomToast.showLong(this, getResources().getString(R.string.msgUploadTransactionsFirst));
				return;
			}
		} catch (SQLException e) {

			GaLog.e(TAG, "Could not retrieve scan transaction no " +
					e.getMessage());
		}

		callTestWebServiceBeforeDownload();
	}

	private void actionUpload() {
		if (Utils.isRestWebservice()) {
			callRestTestWebServiceBeforeUpload();
		} else {
			callSoapTestWebServiceBeforeUpload();
		}
	}

	private void callTestWebServiceBeforeDownload() {
		// Disabled here. Each outcome of the connection test, REST or SOAP, success or failure,
		// enables it again.
		downloadDataBtn.setEnabled(false);

		if (Utils.isRestWebservice()) {
			callRestDownloadProductTestConnection();
		} else {
			callSoapDownloadProductTestConnection();
		}
	}

	private void callRestDownloadProductTestConnection() {
		// Both onResponse and onFailure call the base implementation first and then re-enable the
		// button, so AbsRetrofitCallback's own handling keeps running.
		RetrofitClient.getApiRestService().testConnection(GarmentAssistantApp.getWSPath())
				.enqueue(new AbsRetrofitCallback<String>(this, getString(R.string.msgCheckDataConectivity)) {
					@Override public void onSuccessResponse(String result) {
						onSuccessDownloadProductTestConnection(result);
					}

					@Override public void onResponse(Call<String> call, Response<String> response) {
						super.onResponse(call, response);
						downloadDataBtn.setEnabled(true);
					}

					@Override public void onFailure(Call<String> call, Throwable t) {
						super.onFailure(call, t);
						downloadDataBtn.setEnabled(true);
					}
				});
	}

	private void callSoapDownloadProductTestConnection() {
		TestConnectionWebService webService = new TestConnectionWebService(this);
		SoapObject request = webService.createRequest();

		// The failure branches map exceptions to messages. ConnectException gives the connectivity
		// text, SocketTimeoutException the timeout text, HttpResponseException the unavailable
		// text plus the HTTP error and its message. Any other non-null exception is logged with
		// the unavailable text, while null shows nothing. The button is re-enabled in every case.
		taskManager.executeTask(webService, request, getResources().getString(R.string
				.msgCheckDataConectivity), new OnAsyncTaskCompleteListener<String>() {
			@Override public void onTaskCompleteSuccess(String result) {
				onSuccessDownloadProductTestConnection(result);
			}

			@Override public void onTaskFailed(Exception e) {
				if(e instanceof ConnectException) {
					CustomToast.showLong(getApplicationContext(), R.string.CODE_DEVICE_CONNECTIVITY);
				} else if(e instanceof SocketTimeoutException) {
					CustomToast.showLong(getApplicationContext(), R.string.CODE_TEST_CONN_TIMEOUT);
				} else if(e instanceof HttpResponseException) {
					CustomToast.showLong(getApplicationContext(),
							getString(R.string.CODE_SERVICE_UNAVAILABLE) + " " +
									getString(R.string.httpError) + e.getMessage());
				} else if(e != null) {
					GaLog.e(TAG, e.getMessage(), e);
					CustomToast.showLong(getApplicationContext(),
							getString(R.string.CODE_SERVICE_UNAVAILABLE));
				}

				downloadDataBtn.setEnabled(true);
			}
		});
	}

	private void onSuccessDownloadProductTestConnection(String errorCode) {
		GaLog.d(TAG, errorCode);
		// Only the exact, case-sensitive result "OK" starts the product download; any other text
		// shows the connectivity message.
		if(errorCode.equals("OK")) {
			downloadProductData();
		} else {
			CustomToast.showLong(getApplicationContext(), R.string.CODE_DEVICE_CONNECTIVITY);
		}

		// Re-enabled at once, while the download chain it may have started goes on asynchronously.
		downloadDataBtn.setEnabled(true);
	}

	private void callRestTestWebServiceBeforeUpload() {
		// Only onSuccessResponse is overridden, so failures are left entirely to
		// AbsRetrofitCallback.
		RetrofitClient.getApiRestService().testConnection(GarmentAssistantApp.getWSPath())
				.enqueue(new AbsRetrofitCallback<String>(this, getString(R.string.msgCheckDataConectivity)) {
					@Override public void onSuccessResponse(String result) {
						onSuccessTestWebServiceBeforeUpload(result);
					}
				});
	}

	private void callSoapTestWebServiceBeforeUpload() {
		TestConnectionWebService webService = new TestConnectionWebService(this);
		SoapObject request = webService.createRequest();

		// Same exception-to-message mapping as the download test, but there is no button to
		// re-enable, since upload availability comes from the scan count.
		taskManager.executeTask(webService, request, getResources()
				.getString(R.string.msgCheckDataConectivity), new OnAsyncTaskCompleteListener<String>() {
			@Override
			public void onTaskCompleteSuccess(String result) {
				onSuccessTestWebServiceBeforeUpload(result);
			}

			@Override
			public void onTaskFailed(Exception e) {
				if(e instanceof ConnectException) {
					CustomToast.showLong(getApplicationContext(), R.string.CODE_DEVICE_CONNECTIVITY);
				} else if(e instanceof SocketTimeoutException) {
					CustomToast.showLong(getApplicationContext(), R.string.CODE_TEST_CONN_TIMEOUT);
				} else if(e instanceof HttpResponseException) {
					CustomToast.showLong(getApplicationContext(),
							getString(R.string.CODE_SERVICE_UNAVAILABLE) + " " +
									getString(R.string.httpError) + e.getMessage());
				} else if(e != null) {
					GaLog.e(TAG, e.getMessage(), e);
					CustomToast.showLong(getApplicationContext(),
							getString(R.string.CODE_SERVICE_UNAVAILABLE));
				}
			}
		});
	}

	private void onSuccessTestWebServiceBeforeUpload(String errorCode) {
		GaLog.d(TAG, errorCode);
		// Only the exact result "OK" leads to uploadScansData; anything else shows the
		// connectivity message.
		if(errorCode.equals("OK")) {
			uploadScansData();
		} else {
			CustomToast.showLong(getApplicationContext(), R.string.CODE_DEVICE_CONNECTIVITY);
		}
	}

	/**
	 * Last network step of the download chain, reached from the products step or from the locker
	 * step.
	 */
	private void downloadUIData() {
		GaLog.d(TAG, "downloadUIData");
		// Only exceptions thrown while building or sending the request land here. They re-enable
		// the download button, while failures in the asynchronous reply go through showMessage.
		try {
			if (Utils.isRestWebservice()) {
				callRestRetrieveCustomerUIData();
			} else {
				callSoapRetrieveCustomerUIData();
			}
		} catch (Exception e)
		{
			downloadDataBtn.setEnabled(true);
			GaLog.e(TAG, e.getMessage(), e);
		}
	}

	private void callRestRetrieveCustomerUIData() {
		// The request carries the app version, the logged-in web user id and the customer id.
		GACustomerUIDataRequestDTO gaDataRequest = new GACustomerUIDataRequestDTO();
		gaDataRequest.setAppVersion(GarmentAssistantApp.retrieveApplicationVersion(this));
		gaDataRequest.setWebUserID(GarmentAssistantApp.getLastLoggedInWebUser().getWebUserId());
		gaDataRequest.setCustomerID(customer.getCustomerId());
		RetrofitClient.getApiRestService().customerRetrieveUIDataGA(GarmentAssistantApp
				.getWSPath(), gaDataRequest).enqueue(new AbsRetrofitCallback<GAResponse>
				(this, getString(R.string.loadingUI), true) {
			@Override public void onSuccessResponse(GAResponse gaResponse) {
				// The REST reply is converted by getPopulatedRestGaResponse so the SOAP and REST
				// paths share one handler.
				onSuccessRetrieveCustomerUIData(GAResponse.getPopulatedRestGaResponse(gaResponse));
			}

			@Override public void onFailure(Call<GAResponse> call, Throwable t) {
				super.onFailure(call, t);
				// The Throwable is wrapped so showMessage, which takes an Exception, can log it.
				showMessage(new Exception(t), R.string.msgDownloadUIFailed);
			}
		});
	}

	private void callSoapRetrieveCustomerUIData() {
		DownloadCustomerDataWebService webService = new DownloadCustomerDataWebService(this,
				DownloadCustomerDataWebService.OPERATION_RETRIEVE_UI);
		// The same three values, in the same order, go into the SOAP request.
		SoapObject request = webService.createRequest(
				GarmentAssistantApp.retrieveApplicationVersion(this),
				GarmentAssistantApp.getLastLoggedInWebUser().getWebUserId(),
				customer.getCustomerId());

		taskManager.executeTask(webService, request, getResources().getString(R.string.loadingUI), new OnAsyncTaskCompleteListener<GAResponse>() {
					@Override
					public void onTaskCompleteSuccess(GAResponse gaObjectResponse) {
						onSuccessRetrieveCustomerUIData(gaObjectResponse);
					}

					@Override
					public void onTaskFailed(Exception e) {
						showMessage(e, R.string.msgDownloadUIFailed);
					}
				}
		);
	}

	private void onSuccessRetrieveCustomerUIData(GAResponse gaObjectResponse) {
		// Nothing reaches the database unless products, lockers if needed, and unique items all
		// returned "OK". The write is started only from this branch.
		if (gaObjectResponse.getErrorCode().equals("OK")) {
			uniqueItems = gaObjectResponse.getUniqueItems();
			updateDatabaseAfterDownload();
		} else {
			showMessage(new Exception("Error in downloading the unique item data "), R.string.msgDownloadUIFailed);
		}
	}

	/**
	 * First data step after a successful connection test.
	 */
	private void downloadProductData() {
		GaLog.d(TAG, "downloadProductData");

		// Exceptions thrown while sending are logged and re-enable the download button.
		try {
			if (Utils.isRestWebservice()) {
				callRestDownloadCustomerProductWs();
			} else {
				callSoapDownloadCustomerProductWs();
			}
		} catch (Exception e) {
			GaLog.e(TAG, e.getMessage(), e);
			downloadDataBtn.setEnabled(true);
		}
	}

	private void callRestDownloadCustomerProductWs() {
		// Same request fields as the unique-item call: app version, web user id and customer id.
		GACustomerProductsRequestDTO gaDataRequest = new GACustomerProductsRequestDTO();
		gaDataRequest.setAppVersion(GarmentAssistantApp.retrieveApplicationVersion(this));
		gaDataRequest.setWebUserID(GarmentAssistantApp.getLastLoggedInWebUser().getWebUserId());
		gaDataRequest.setCustomerID(customer.getCustomerId());
		RetrofitClient.getApiRestService().customerRetrieveProductsDataGA(GarmentAssistantApp
				.getWSPath(), gaDataRequest).enqueue(new AbsRetrofitCallback<GAResponse>
				(this, getString(R.string.loadingPROD), true) {
			@Override public void onSuccessResponse(GAResponse gaResponse) {
				// Converted to the common response form before the shared handler.
				onSuccessDownloadCustomerProducts(GAResponse.getPopulatedRestGaResponse(gaResponse));
			}

			@Override public void onFailure(Call<GAResponse> call, Throwable t) {
				super.onFailure(call, t);
				// Wrapped so showMessage can log it with the products-failed text.
				showMessage(new Exception(t), R.string.msgDownloadProductsFailed);
			}
		});
	}

	private void callSoapDownloadCustomerProductWs() {
		DownloadCustomerDataWebService webService = new
				DownloadCustomerDataWebService(this,
				DownloadCustomerDataWebService.OPERATION_RETRIEVE_PRODUCTS);
		// The SOAP request takes the version, user id and customer id, like the REST one.
		SoapObject request = webService.createRequest(
				GarmentAssistantApp.retrieveApplicationVersion(this),
				GarmentAssistantApp.getLastLoggedInWebUser().getWebUserId(),
				customer.getCustomerId());

		taskManager.executeTask(webService, request, getResources().getString(R.string.loadingPROD),
				new OnAsyncTaskCompleteListener<GAResponse>() {
					@Override
					public void onTaskCompleteSuccess(GAResponse gaObjectResponse) {
						onSuccessDownloadCustomerProducts(gaObjectResponse);
					}

					@Override
					public void onTaskFailed(Exception e) {
						showMessage(e, R.string.msgDownloadProductsFailed);
					}
				}
		);
	}

	private void onSuccessDownloadCustomerProducts(GAResponse gaObjectResponse) {
		// A non-"OK" code ends the chain with an error dialog and leaves the stored data
		// untouched.
		if (gaObjectResponse.getErrorCode().equals("OK")) {
			customerProducts = gaObjectResponse.getCustomerProducts();
			// Locker-feed customers fetch lockers before unique items; others go straight to
			// unique items and never touch the lockers field.
			if (customer.isLockerFeedScanYN()) {
				downloadLockerData();
			} else {
				downloadUIData();
			}
		} else {
			showMessage(new Exception("Error in downloading the products"),
					R.string.msgDownloadProductsFailed);
		}
	}

	private void downloadLockerData() {
		GaLog.d(TAG, "downloadLockerData");
		// Exceptions thrown while sending are logged and re-enable the download button.
		try {
			if (Utils.isRestWebservice()) {
				callRestDownloadLockerData();
			} else {
				callSoapDownloadLockerData();
			}
		} catch (Exception e)
		{
			downloadDataBtn.setEnabled(true);
			GaLog.e(TAG, e.getMessage(), e);
		}
	}

	private void callRestDownloadLockerData() {
		// Same three request fields as the other download calls.
		GALockerRequestDTO gaDataRequest = new GALockerRequestDTO();
		gaDataRequest.setAppVersion(GarmentAssistantApp.retrieveApplicationVersion(this));
		gaDataRequest.setWebUserID(GarmentAssistantApp.getLastLoggedInWebUser().getWebUserId());
		gaDataRequest.setCustomerID(customer.getCustomerId());
		RetrofitClient.getApiRestService().customerRetrieveLockerDataGA(GarmentAssistantApp
				.getWSPath(), gaDataRequest).enqueue(new AbsRetrofitCallback<GAResponse>
				(this, getString(R.string.loadingLockers), true) {
			@Override public void onSuccessResponse(GAResponse gaResponse) {
				// Converted to the common response form before the shared handler.
				onSuccessDownloadLockerData(GAResponse.getPopulatedRestGaResponse(gaResponse));
			}

			@Override public void onFailure(Call<GAResponse> call, Throwable t) {
				super.onFailure(call, t);
				// Wrapped so showMessage can log it with the locker-failed text.
				showMessage(new Exception(t), R.string.msgDownloadLockerFailed);
			}
		});
	}

	private void callSoapDownloadLockerData() {
		DownloadCustomerDataWebService webService = new DownloadCustomerDataWebService(this,
				DownloadCustomerDataWebService.OPERATION_RETRIEVE_LOCKERS);
		// The SOAP request takes the same three values.
		SoapObject request = webService.createRequest(
				GarmentAssistantApp.retrieveApplicationVersion(this),
				GarmentAssistantApp.getLastLoggedInWebUser().getWebUserId(),
				customer.getCustomerId());

		taskManager.executeTask(webService, request, getResources().getString(R.string.loadingLockers), new OnAsyncTaskCompleteListener<GAResponse>() {
					@Override
					public void onTaskCompleteSuccess(GAResponse gaObjectResponse) {
						onSuccessDownloadLockerData(gaObjectResponse);
					}

					@Override
					public void onTaskFailed(Exception e) {
						showMessage(e, R.string.msgDownloadLockerFailed);
					}
				}
		);
	}

	private void onSuccessDownloadLockerData(GAResponse gaObjectResponse) {
		// On "OK" the lockers are kept and the chain moves on to unique items; otherwise it stops
		// with an error dialog.
		if (gaObjectResponse.getErrorCode().equals("OK")) {
			lockers = gaObjectResponse.getLockersList();
			downloadUIData();
		} else {
			showMessage(new Exception("Error in downloading the locker data"), R.string.msgDownloadLockerFailed);
		}
	}

	private void showMessage(Exception e, int resourceId) {
		// The dialog text is the step's failure message followed by the advice line; the exception
		// is only logged, never shown.
		displayErrorMessageForTransaction(getResources().getString(resourceId) + "\n" + getResources()
				.getString(R.string.msgIfTheProblemPersists));
		GaLog.e(TAG, e.getMessage(), e);
	}

	/**
	 * Writes the products, lockers and unique items gathered by the download chain into the
	 * database. The lockers list stays null for customers without locker feed scanning, and this
	 * method receives it unchanged. On success, the exported scan transactions are
	 * deleted, and the customer is marked as prepared. This means the inventory flow does not
	 * fetch the data again.
	 */
	private void updateDatabaseAfterDownload() {
		// Bundles every list gathered by the chain with the customer into one request for the
		// background task.
		DatabaseUpdateRequest param = new DatabaseUpdateRequest();
		param.setCustomerProducts(customerProducts);
		param.setCustomer(customer);
		param.setLockers(lockers);
		param.setUniqueItems(uniqueItems);

		DatabaseUpdateAsyncTask task = new DatabaseUpdateAsyncTask(this);
		// This catch only sees exceptions thrown while starting the task; a failure during the
		// write arrives in onTaskFailed.
		try {
			taskManager.executeTask(task, param, getResources().getString(R.string.loadingSDB),
					new OnAsyncTaskCompleteListener<String>() {
						@Override
						public void onTaskCompleteSuccess(String result) {
							// Marks the customer as prepared, so the next inventory tap skips a
							// fresh fetch.
							GarmentAssistantApp.setLastPreparedCustomer(customer);
							try {
								DatabaseHelper.getInstance().getScanTransactionDbManager()
										.deleteScanTransactions(customer, ScanTransaction.STATUS_EXPORTED);
							} catch (Exception e) {
								GaLog.e(TAG, "Problem deleting scan transactions "
										+ e.getMessage());
							}
							// The customer row is read again before the date labels are set, so
							// they show the values stored by the update.
							refreshWithNoOfRowsInDB();
							setTextViewDate(tvLastUploadedDate, getLastUploadedDate());
							setTextViewDate(tvLastDownloadDate, getLastDownloadDate());
						}

						@Override
						public void onTaskFailed(Exception e) {
							showMessage(e, R.string.msgStoreInDatabaseFailed);
						}
					}
			);
		} catch (Exception e) {
			GaLog.e(TAG, e.getMessage(), e);
		}
	}

	private void setTextViewDate(TextView textView, Date date) {
		// A null date shows a placeholder. The placeholder is chosen by comparing the view with
		// tvLastDownloadDate, so any other view gets the nothing-uploaded text.
		if (date != null) {
			textView.setText(Utils.formatDateUsingDeviceSettings(this, date, true));
		} else {
			textView.setText(getResources().getString(textView == tvLastDownloadDate
					? R.string.nothingDownloadedYet : R.string.nothingUploadedYet));
		}
	}

	// updates on the screen, number of products, number of ID codes,
	// number of transactions
	private void refreshWithNoOfRowsInDB() {
		long noOfIDCodes;
		// Re-reads the customer by id and replaces the field. If no row exists the field becomes
		// null and every label keeps its old text.
		customer = DatabaseHelper.getInstance().getCustomerDbManager().queryForId(customer.getCustomerId());
		if(customer == null) {
			return;
		}
		// The product, ID-code and locker counts come from values stored on the customer row, not
		// from counting table rows.
		noOfIDCodes = customer.getLastRetrievedNoIDCodes();
		long noOfProducts = customer.getLastRetrievedNoOfProducts();
		long noOfLockers = customer.getLastRetrievedNoOfLockers();
		int noOfScansToUpload = 0;

		// A failed query leaves the count at 0, which shows 0 and disables the upload button.
		try {
			noOfScansToUpload = DatabaseHelper
					.getInstance()
					.getScanTransactionDbManager()
					.getScanTransactionNo(customer, ScanTransaction.STATUS_NEW);

		} catch (SQLException e) {
			GaLog.e(TAG, "Could not retrieve scan transaction no " +
					e.getMessage());
		}

		tvDownloadedProducts.setText(String.valueOf(noOfProducts));
		tvDownloadedIDCodes.setText(String.valueOf(noOfIDCodes));
		tvLockers.setText(String.valueOf(noOfLockers));
		tvScansToUploadNo.setText(String.valueOf(noOfScansToUpload));
		// Upload is possible only while at least one NEW scan exists for this customer.
		uploadDataBtn.setEnabled(noOfScansToUpload > 0);
	}

	private void uploadScansData() {
		GaLog.d(TAG, "uploadCountsData");
		try {
			// Reads only NEW scans for this customer.
			List<ScanTransaction> scans = DatabaseHelper
					.getInstance()
					.getScanTransactionDbManager()
					.getScanTransactionsForCustomer(customer, ScanTransaction.STATUS_NEW);

			// An empty list skips the network and goes straight to actionsAfterUpload, which still
			// records an upload time.
			if (!Utils.isEmptyList(scans)) {
				if (Utils.isRestWebservice()) {
					callRestUploadScans(scans);
				} else {
					callSoapUploadScans(scans);
				}
			} else {
				actionsAfterUpload();
			}
		} catch (Exception e) {
			GaLog.e(TAG, e.getMessage(), e);
		}
	}

	private void callRestUploadScans(List<ScanTransaction> scans) {
		GAScanRequestDTO gaDataRequest = new GAScanRequestDTO();
		// Scans are converted to their REST form and sent with the device info.
		gaDataRequest.setScanTransactions(ScanTransaction.populateAndGetRestScanTransactions(scans));
		gaDataRequest.setRestMobileDeviceInfoDTO(Utils.getRestMobileDeviceInfoDTO());
		RetrofitClient.getApiRestService().uploadScansGA(GarmentAssistantApp
				.getWSPath(), gaDataRequest).enqueue(new AbsRetrofitCallback<GAResponse>
				(this, getString(R.string.uploadST), true) {
			@Override public void onSuccessResponse(GAResponse gaResponse) {
				// Converted to the common response form before the shared handler.
				onSuccessUploadScans(GAResponse.getPopulatedRestGaResponse(gaResponse));
			}

			@Override public void onFailure(Call<GAResponse> call, Throwable t) {
				super.onFailure(call, t);
				// Wrapped so showMessage can log it with the upload-failed text.
				showMessage(new Exception(t), R.string.msgUploadScansFailed);
			}
		});
	}

	private void callSoapUploadScans(List<ScanTransaction> scans) {
		UploadCustomerDataWebService webService = new UploadCustomerDataWebService(this,
				UploadCustomerDataWebService.OPERATION_UPLOAD_SCANS);
		// The SOAP request is built directly from the scan list.
		SoapObject request = webService.createRequest(scans);

		taskManager.executeTask(webService, request, getResources().getString(R.string.uploadST),
				new OnAsyncTaskCompleteListener<GAResponse>() {
					@Override
					public void onTaskCompleteSuccess(GAResponse gaObjectResponse) {
						onSuccessUploadScans(gaObjectResponse);
					}

					@Override
					public void onTaskFailed(Exception e) {
						showMessage(e, R.string.msgUploadScansFailed);
					}
				}
		);
	}

	private void onSuccessUploadScans(GAResponse gaObjectResponse) {
		// Only "OK" moves on. Any other code shows no message and leaves the scans as NEW, so they
		// are sent again on the next upload.
		if (gaObjectResponse.getErrorCode().equals("OK")) {
			actionsAfterUpload();
		}
	}

	/**
	 * Performs changes to various entities states once a scan transaction has been uploaded
	 */
	private void actionsAfterUpload() {
		try {
			// Order matters: scans are marked exported, the upload time is set on the field object
			// and the app's last customer, and the row is saved. Only then is it re-read by the
			// refresh, so the label shows the saved time.
			DatabaseHelper.getInstance().getScanTransactionDbManager()
					.updateStatusScanTransactions(customer, ScanTransaction.STATUS_EXPORTED);
			customer.setTimestampLastUpload(System.currentTimeMillis());
			GarmentAssistantApp.getLastCustomer()
					.setTimestampLastUpload(System.currentTimeMillis());
			DatabaseHelper.getInstance().getCustomerDbManager().update(customer);
			refreshWithNoOfRowsInDB();
			setTextViewDate(tvLastUploadedDate, getLastUploadedDate());
		} catch (SQLException e) {
			GaLog.e(TAG, e.getMessage());
		}
	}

	private Date getLastDownloadDate() {
		// Zero means never downloaded and gives null, which setTextViewDate shows as a
		// placeholder.
		if (customer.getTimestampLastDownload() == 0L) {
			return null;
		}
		return new Date(customer.getTimestampLastDownload());
	}

	private Date getLastUploadedDate() {
		// Zero means never uploaded and gives null.
		if (customer.getTimestampLastUpload() == 0L) {
			return null;
		}
		return new Date(customer.getTimestampLastUpload());
	}

	/* show dialog with error message after the transaction is filled  */
	private void displayErrorMessageForTransaction(String errorMessage) {
		ErrorTransactionDialog errorTransactionDialog = new ErrorTransactionDialog();
		// A trailing newline separates the message from the optional phone line.
		String message = errorMessage + "\n";
		Bundle errorTransactionDialogArguments = new Bundle();
		errorTransactionDialogArguments.putString("PARAM_TITLE",
				getString(R.string.titleError));
		// The call button and number appear only when the phone is non-null and longer than one
		// character; a one-character value such as "5" shows neither.
		if (GarmentAssistantApp.getLastLoggedInWebUser().getCustServicePhone() != null &&
				GarmentAssistantApp.getLastLoggedInWebUser().getCustServicePhone().length() > 1) {

			errorTransactionDialogArguments.putBoolean("PARAM_CALL_BUTTON_ACTIVE", true);
			message += "\n" + getResources().getString(R.string.lblPhoneNo) + " " +
					GarmentAssistantApp.getLastLoggedInWebUser().getCustServicePhone() + "\n\n";
		} else {
			errorTransactionDialogArguments.putBoolean("PARAM_CALL_BUTTON_ACTIVE", false);
		}
		errorTransactionDialogArguments.putString("PARAM_MESSAGE", message);
		errorTransactionDialog.setArguments(errorTransactionDialogArguments);
		// Shown with an empty fragment tag.
		errorTransactionDialog.show(getSupportFragmentManager(), "");
	}

	@Override
	public void actionYes() {
		// check for phone permission
		PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_PHONE);
	}

	// call the customer service number after required permissions are granted
	private void callCustomerService() {
		// Builds a tel: URI; ACTION_CALL dials it directly instead of opening the dialer.
		String customerService = "tel:" + GarmentAssistantApp.getLastLoggedInWebUser().getCustServicePhone();
		Intent phoneIntent = new Intent(Intent.ACTION_CALL,
				Uri.parse(customerService));
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The call starts only if the telephony service exists and the SIM is ready.
		if (manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			startActivity(phoneIntent);
		} else {
			// can't make a phone call
			CustomToast.showLong(this, getResources().getString(R.string.msgMissingSim));
		}
	}

	private void actionLockerFeeding() {
		// Same freshness rule as inventory: the last download must exist and be from today.
		if (customer.getTimestampLastDownload() == 0
				|| !Utils.isDateToday(customer.getTimestampLastDownload())) {
			CustomToast.showLong(this, getResources().getString(R.string.msgPleaseDonwloadFreshBaseData));

		} else {
			// Unlike the inventory path, this screen stays open under the locker screen.
			Intent intent = new Intent(getApplicationContext(), LockerFeedingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}

	@Override
	public void onPermissionGranted(PermissionsUtil instance) {
		// The only action behind the phone permission here is the customer service call.
		callCustomerService();
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode, String permissions[], int[] grantResults) {
		// Forwards every permission result to PermissionsUtil, which acts only for the phone
		// request code.
		PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this,
				PermissionsUtil.REQUEST_PHONE);
	}
}
