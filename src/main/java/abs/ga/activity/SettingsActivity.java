/*
 * Presents connection, device and admin-task settings in three tabs and saves them as the single
 * stored `DevicePreferences` row. Before validating, saving or testing, the activity asks each tab
 * fragment to `setValuesForActivity`, then reads its own form fields. `mapViewToObject` turns
 * those fields into the preferences object, which `saveDevicePreferences` writes after clearing
 * the table. The same fields drive a connection test over REST or SOAP. Back, cancel and a
 * successful save all leave by restarting `LogInActivity`. `actionYes` wipes the database and the
 * application-level session state.
 */
package abs.ga.activity;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.activity.adapters.ActivityScreenAdminTasksFragment;
import abs.ga.activity.adapters.ActivityScreenConnectionFragment;
import abs.ga.activity.adapters.ActivityScreenDeviceFragment;
import abs.ga.activity.adapters.SettingsActivityTabsAdapter;
import abs.ga.dao.BlueToothDevice;
import abs.ga.dao.DevicePreferences;
import abs.ga.db.DatabaseHelper;
import abs.ga.dialogs.QuestionYesNoDialog;
import abs.ga.reading.MBA5InitTask;
import abs.ga.util.CustomToast;
import abs.ga.util.DeviceUuidFactory;
import abs.ga.util.ToolbarUtil;
import abs.ga.util.Utils;
import abs.ga.webservice.AsyncTaskManager;
import abs.ga.webservice.OnAsyncTaskCompleteListener;
import abs.ga.webservices.TestConnectionWebService;
import abs.ga.webservices.rest.TestConnectionWs;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.j256.ormlite.dao.Dao;
import com.rscja.deviceapi.RFIDWithUHFUART;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpResponseException;

public class SettingsActivity extends AppCompatActivity
		implements QuestionYesNoDialog.QuestionYesNoDialogListener {

	/**
	 * Log tag; `getName` gives the fully qualified class name.
	 */
	private static final String TAG = SettingsActivity.class.getName();

	/**
	 * Intent extra key read in `onCreate`; its value should be `ACCESS_MODE_VIEW` or
	 * `ACCESS_MODE_EDIT`.
	 */
	public static final String PARAM_ACCESS_MODE = "PARAM_ACCESS_MODE";

	public static final int ACCESS_MODE_VIEW = 1;
	public static final int ACCESS_MODE_EDIT = 2;

	private SettingsActivityTabsAdapter tabsAdapter;

	private AsyncTaskManager taskManager;

	/**
	 * These form fields are set through the public setters and read by validation, mapping and the
	 * connection test. They hold nothing until the fragments have pushed their values.
	 */
	private boolean isSecure;
	private String txtHost;
	private String txtPort;
	private boolean customPath;
	private String txtCustomPath;
	private boolean debugMode;
	private boolean multiReadMode;

	private boolean soundNotification;

	private boolean restWebService;

	// used to toggle between Edit and View modes
	// default value is for viewing data only
	private int accessMode = ACCESS_MODE_VIEW;

	/**
	 * Created lazily by `mapViewToObject` and then reused, so each save updates the same instance
	 * in place.
	 */
	private DevicePreferences devicePreferences;

	private UHFTagReaderType uhfTagReaderType = UHFTagReaderType.NONE;
	private BlueToothDevice blueToothDevice;
	/**
	 * Default antenna power, used until a setter replaces it.
	 */
	private int antennaPower = 30;

	/**
	 * Stays null if the reader instance can't be obtained; `getMBA5Reader` exposes it as is.
	 */
	private RFIDWithUHFUART mMBA5Reader;

	public static enum UHFTagReaderType {
		NONE, TSL1128, TSL1166, MBA5;

		/**
		 * Only TSL1128, TSL1166 and MBA5 have their own codes. `NONE` falls through `default` into
		 * the TSL1128 case and returns 0, so `codeToObject(objectToCode(NONE))` yields `TSL1128`.
		 * A null argument throws when switched on.
		 */
		public static int objectToCode(UHFTagReaderType type) {
			switch (type) {
			default:
			case TSL1128:
				return 0;
			case TSL1166:
				return 1;
			case MBA5:
				return 2;
			}
		}

		/**
		 * Any code other than 0, 1 or 2, for example -1 or 7, maps to `NONE`.
		 */
		public static UHFTagReaderType codeToObject(int code) {
			switch (code) {
			case 0:
				return UHFTagReaderType.TSL1128;
			case 1:
				return UHFTagReaderType.TSL1166;
			case 2:
				return UHFTagReaderType.MBA5;
			default:
				return UHFTagReaderType.NONE;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_settings_tabs_main);

			ToolbarUtil.initToolbar(this);

			tabsAdapter = new SettingsActivityTabsAdapter(this);

			ViewPager2 viewPager = findViewById(R.id.pager);
			viewPager.setAdapter(tabsAdapter);
			// A limit of three keeps pages up to three positions from the current one built, which
			// with three tabs covers every page.
			viewPager.setOffscreenPageLimit(3);

			TabLayout tabLayout = findViewById(R.id.tabLayout);
			// Tab positions 0, 1 and 2 must match the fragment order that the validation and test
			// methods cast from the adapter.
			TabLayoutMediator tabLayoutMediator =
					new TabLayoutMediator(tabLayout, viewPager,
							(tab, position) -> {
								switch (position) {
									case 0:
										tab.setText(getResources().getString(R.string.tabConnection));
										break;
									case 1:
										tab.setText(getResources().getString(R.string.tabDevice));
										break;
									case 2:
										tab.setText(getResources().getString(R.string.tabAdminTasks));
										break;
								}
							});
			tabLayoutMediator.attach();

			// handle intent
			Bundle bundle = getIntent().getExtras();
			// `getInt` returns 0 when the key is missing. That matches neither access mode, so
			// `onPrepareOptionsMenu` leaves the save and cancel items visible.
			if (bundle != null) {
				// get requested access mode from bundle
				accessMode = bundle.getInt(PARAM_ACCESS_MODE);
			}
		} catch (Exception e) {
			// Because of the `finally` block, the "Started" debug line is logged even after this
			// failure.
			GaLog.e(TAG, "Failed to start SettingsActivity");
		} finally {
			GaLog.d(TAG, "Started SettingsActivity");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on first creation, so the reader lookup and init task
		// repeat each time the activity becomes visible again.
		initMBA5Reader();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The SOAP test uses `taskManager` without a null check, so it relies on this lazy
		// creation having run first.
		if (taskManager == null) {
			taskManager = new AsyncTaskManager();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here and never reaches `super`. The user always lands on a fresh
			// login task.
			openLoginAsNewTask();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_settings_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem saveSettings = menu.findItem(R.id.action_saveSettings);
		MenuItem cancelSettings = menu.findItem(R.id.action_cancelSettings);
		// Only view mode hides save and cancel; test connection stays available in every mode.
		if (accessMode == ACCESS_MODE_VIEW) {
			// viewing mode
			saveSettings.setVisible(false);
			cancelSettings.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_saveSettings:
			// Returns true even when validation fails, so the click counts as handled while the
			// user stays on the screen to correct input.
			if (validateDevicePreferences()) {
				saveDevicePreferences();
				openLoginAsNewTask();
				// The application context is used because this activity has just called `finish`.
				CustomToast.showShort(getApplicationContext(),
						R.string.msgAllConfigSaved);
			}
			return true;
		case R.id.action_cancelSettings:
			openLoginAsNewTask();
			return true;
		case R.id.action_testConnection:
			callTestWebService();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Starts the {@link LogInActivity} as new Task clearing the current one.
	 */
	private void openLoginAsNewTask() {
		Intent intentLogin = new Intent(getApplicationContext(),
				LogInActivity.class);
		// CLEAR_TOP drops any activities above an existing `LogInActivity` in the back stack.
		// `finish` then closes this screen as well.
		intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intentLogin);
		finish();
	}

	/**
	 * Validates user input:
	 * <p>
	 * IP Host, Port, etc.
	 * </p>
	 * 
	 * @return true when all user input are valid
	 */
	private boolean validateDevicePreferences() {
		final ActivityScreenConnectionFragment activityScreenConnectionFragment =
				(ActivityScreenConnectionFragment)
				tabsAdapter.createFragment(
						0);
		final ActivityScreenDeviceFragment activityScreenDeviceFragment =
				(ActivityScreenDeviceFragment)
				tabsAdapter.createFragment(
						1);
		final ActivityScreenAdminTasksFragment activityScreenAdminTasksFragment =
				(ActivityScreenAdminTasksFragment)
				tabsAdapter.createFragment(
						2);

		// The fragments must push their current input before the fields below are checked.
		// Otherwise validation would see stale or null values.
		activityScreenConnectionFragment.setValuesForActivity();
		activityScreenDeviceFragment.setValuesForActivity();
		activityScreenAdminTasksFragment.setValuesForActivity();

		// Only blank or null values are rejected; a non-numeric port such as "abc" passes here.
		if (getTxtHost() == null || getTxtHost().trim().isEmpty()) {
			CustomToast.showLong(getApplicationContext(),
					R.string.msgEmptyHostIP);
			return false;
		}
		if (getTxtPort() == null || getTxtPort().trim().isEmpty()) {
			CustomToast.showLong(getApplicationContext(), R.string.msgEmptyPort);
			return false;
		}
		// The custom path is required only when the custom-path flag is on.
		if (isCustomPath()
				&& (getTxtCustomPath() == null || getTxtCustomPath().trim().isEmpty())) {
			CustomToast.showLong(getApplicationContext(),
					R.string.msgEmptyCustomPath);
			return false;
		}
		return true;
	}

	/**
	 * This method will get the values needed for the web service and will call
	 * the async task to execute the test connection with the input values.
	 * <p>
	 * 
	 */
	private void callTestWebService() {
		GaLog.d(TAG, "callTestWebService");

		final ActivityScreenConnectionFragment activityScreenConnectionFragment =
				(ActivityScreenConnectionFragment)
				tabsAdapter.createFragment(
						0);
		final ActivityScreenDeviceFragment activityScreenDeviceFragment =
				(ActivityScreenDeviceFragment)
				tabsAdapter.createFragment(
						1);
		final ActivityScreenAdminTasksFragment activityScreenAdminTasksFragment =
				(ActivityScreenAdminTasksFragment)
				tabsAdapter.createFragment(
						2);

		// Same order as in validation: gather the fragment values, then check. The custom-path
		// rule is not checked here.
		activityScreenConnectionFragment.setValuesForActivity();
		activityScreenDeviceFragment.setValuesForActivity();
		activityScreenAdminTasksFragment.setValuesForActivity();

		if (getTxtHost() == null || getTxtHost().trim().isEmpty()) {
			CustomToast.showLong(getApplicationContext(),
					R.string.msgEmptyHostIP);
			return;
		}
		if (getTxtPort() == null || getTxtPort().trim().isEmpty()) {
			CustomToast.showLong(getApplicationContext(), R.string.msgEmptyPort);
			return;
		}

		// call async task for web service
		saveDevicePreferences();
		Utils.closeKeyboard(this);
		if (isRestWebService())
			TestConnectionWs.testConnection(this);
		else
			callSoapTestConnectionWs();
	}

	/**
	 * Creates a new {@link TestConnectionWebService} task and executes it.
	 * <p>
	 * Displays the result as a toast message if any.
	 * </p>
	 * 
	 */
	private void callSoapTestConnectionWs() {
		// create the web service
		final TestConnectionWebService webService = new TestConnectionWebService(
				this);
		webService.setIpAddress(getTxtHost());
		// `parseInt` sits outside the try block below, so a non-numeric port throws from this
		// method.
		webService.setPortNo(Integer.parseInt(getTxtPort()));
		webService.setCustomPath(getTxtCustomPath());
		webService.setSecure(isSecure());

		try {
			final SoapObject request = webService.createRequest();
			taskManager.executeTask(webService, request, getResources()
					.getString(R.string.loading),
					new OnAsyncTaskCompleteListener<String>() {

						@Override
						public void onTaskCompleteSuccess(String result) {
							GaLog.d(TAG, result);
							// Only an exact "OK" counts as success; any other text shows the
							// not-OK message.
							if (result.equals("OK")) {
								CustomToast.showLong(getApplicationContext(),
										getString(R.string.CODE_TEST_CONNECTION_OK));
							} else {
								CustomToast
										.showLong(
												getApplicationContext(),
												getString(R.string.CODE_TEST_CONNECTION_NOT_OK));
							}
						}

						@Override
						public void onTaskFailed(Exception e) {
							// The order of the `instanceof` checks decides which message appears.
							// A null exception shows no toast at all.
							if (e instanceof ConnectException) {
								CustomToast.showLong(getApplicationContext(),
										R.string.CODE_DEVICE_CONNECTIVITY);
							} else if (e instanceof SocketTimeoutException) {
								CustomToast.showLong(getApplicationContext(),
										R.string.CODE_TEST_CONN_TIMEOUT);
							} else if (e instanceof HttpResponseException) {
								CustomToast.showLong(
										getApplicationContext(),
										getString(R.string.CODE_SERVICE_UNAVAILABLE)
												+ " "
												+ getString(R.string.httpError)
												+ e.getMessage());
							} else if (e != null) {
								GaLog.e(TAG,
										e.getMessage(), e);
								CustomToast
										.showLong(
												getApplicationContext(),
												getString(R.string.CODE_SERVICE_UNAVAILABLE));
							}
						}
					});
		} catch (Exception e) {
			GaLog.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Maps view to {@link DevicePreferences} object.
	 * 
	 * @return {@link DevicePreferences} object.
	 */
	public Object mapViewToObject() {
		if (devicePreferences == null) {
			devicePreferences = new DevicePreferences();
		}
		String hostIP = getTxtHost();
		// Sentinel kept when the port text can't be parsed; for example, port "abc" stores -999.
		int portNo = -999;
		try {
			portNo = Integer.parseInt(getTxtPort());
		} catch (Exception e) {
			GaLog.d(TAG, e.getMessage(), e);
		}
		devicePreferences.setHostIP(hostIP);
		devicePreferences.setPortNumber(portNo);
		devicePreferences.setCustomWebPath(isCustomPath());
		devicePreferences.setCustomPath(getTxtCustomPath());
		devicePreferences.setDebugMode(isDebugMode());
		devicePreferences
				.setAppVersion(GarmentAssistantApp
						.retrieveApplicationVersion(this));

		devicePreferences.setDbVersion(String
				.valueOf(DatabaseHelper.DATABASE_VERSION));
		devicePreferences.setSecureConnection(isSecure());
		devicePreferences.setRestWebService(isRestWebService());
		// get device unique id
		DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(
				getApplicationContext());
		// The device id is re-derived on every mapping, not taken from the form.
		devicePreferences.setUuid(deviceUuidFactory.getDeviceUuid().toString());
		// A `NONE` reader type is stored as code 0, the same code as TSL1128.
		devicePreferences.setUhfTagReaderType(UHFTagReaderType
				.objectToCode(getUhfTagReaderType()));
		// With no Bluetooth device chosen, the stored address is null.
		devicePreferences.setBlueToothDeviceAddress(getBlueToothDevice() == null ? null
				: getBlueToothDevice().getAddress());
		devicePreferences.setAntennaPower(getAntennaPower());
		devicePreferences.setSoundNotification(isSoundNotification());
		devicePreferences.setMultiReadMode(isMultiReadMode());

		return devicePreferences;
	}

	/**
	 * Saves {@link DevicePreferences} to database.
	 */
	public void saveDevicePreferences() {
		// The returned `Object` is this activity's own `devicePreferences` instance, so the cast
		// cannot fail.
		devicePreferences = (DevicePreferences) mapViewToObject();

		// force delete all records
		DatabaseHelper.getInstance().getDevicePreferencesDbManager()
				.deleteAllRecords();

		Dao.CreateOrUpdateStatus status = DatabaseHelper.getInstance()
				.getDevicePreferencesDbManager()
				.createOrUpdate(devicePreferences);

		// The app-wide copy changes only when ORMLite reports exactly one changed row. On any
		// other result the table has still been cleared.
		if (status != null && status.getNumLinesChanged() == 1) {
			// save to application, too
			GarmentAssistantApp.setDevicePreferences(devicePreferences);
		}
	}
	
	/***************************************************************************
	 * Getters & Setters
	 * ***************************************************************
	 * ***********************
	 */

	public boolean isSecure() {
		return isSecure;
	}

	public void setSecure(boolean isSecure) {
		this.isSecure = isSecure;
	}

	public String getTxtHost() {
		return txtHost;
	}

	public void setTxtHost(String txtHost) {
		this.txtHost = txtHost;
	}

	public String getTxtPort() {
		return txtPort;
	}

	public void setTxtPort(String txtPort) {
		this.txtPort = txtPort;
	}

	public boolean isCustomPath() {
		return customPath;
	}

	public void setCustomPath(boolean customPath) {
		this.customPath = customPath;
	}

	public String getTxtCustomPath() {
		return txtCustomPath;
	}

	public void setTxtCustomPath(String txtCustomPath) {
		this.txtCustomPath = txtCustomPath;
	}

	public UHFTagReaderType getUhfTagReaderType() {
		return uhfTagReaderType;
	}

	public void setUhfTagReaderType(UHFTagReaderType uhfTagReaderType) {
		this.uhfTagReaderType = uhfTagReaderType;
	}

	public BlueToothDevice getBlueToothDevice() {
		return blueToothDevice;
	}

	public void setBlueToothDevice(BlueToothDevice blueToothDevice) {
		this.blueToothDevice = blueToothDevice;
	}

	public int getAntennaPower() {
		return antennaPower;
	}

	public void setAntennaPower(int antennaPower) {
		this.antennaPower = antennaPower;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isMultiReadMode() {
		return multiReadMode;
	}

	public void setMultiReadMode(boolean multiReadMode) {
		this.multiReadMode = multiReadMode;
	}

	public int getAccessMode() {
		return accessMode;
	}

	/**
	 * Setting the mode does not rebuild the menu by itself; `onPrepareOptionsMenu` reads it the
	 * next time the menu is prepared.
	 */
	public void setAccessMode(int accessMode) {
		this.accessMode = accessMode;
	}

	public boolean isSoundNotification() {
		return soundNotification;
	}

	public void setSoundNotification(boolean soundNotification) {
		this.soundNotification = soundNotification;
	}

	public boolean isRestWebService() {
		return restWebService;
	}

	public void setRestWebService(boolean restWebService) {
		this.restWebService = restWebService;
	}

	@Override
	public void actionYes() {
		try {
			// If clearing the tables throws, the four session resets below are skipped and only
			// the error is logged.
			DatabaseHelper.getInstance().clearAllTables();
			GarmentAssistantApp.setLastCustomer(null);
			GarmentAssistantApp.setLastInventoryDataResult(null);
			GarmentAssistantApp.setLastLoggedInWebUser(null);
			GarmentAssistantApp.setLastPreparedCustomer(null);

		} catch (Exception e) {
			GaLog.e(TAG, e.getMessage(), e);
		}
	}

	public RFIDWithUHFUART getMBA5Reader() {
		return mMBA5Reader;
	}

	private void initMBA5Reader() {
		try {
			// A `NullPointerException` from the lookup is swallowed without a log entry; any other
			// exception is logged. In both cases the reader stays null and no init task starts.
			mMBA5Reader = RFIDWithUHFUART.getInstance();
		} catch (NullPointerException ex) {
		} catch (Exception ex) {
			GaLog.e(TAG, "", ex);
		}
		if (mMBA5Reader != null) {
			// the reader is not initialized on x86 devices
			List<String> architectures = Arrays.asList(Build.SUPPORTED_ABIS);
			// When the device's ABI list includes x86 or x86_64, the reader is obtained but never
			// initialised.
			if (!(architectures.contains("x86") || architectures
					.contains("x86_64")))
				new MBA5InitTask(new WeakReference<SettingsActivity>(this), mMBA5Reader, false).execute();
		}
	}
}
