/*
 * Application class holding process-wide static state: cached device preferences, the shared RFID
 * AsciiCommander, the current customer, locker, product and inventory result, and the set of
 * accepted ID-code lengths. onCreate keeps the application context and initialises DatabaseHelper,
 * which getDevicePreferences and GaLog depend on. Server endpoints are built from the stored
 * preferences: getServerURL and getWSPath give the REST base, and getWsdlUrl gives the SOAP WSDL
 * address. The remaining members are static getters and setters that screens use to hand objects
 * to each other.
 */
package abs.ga;

import abs.ga.dao.Customer;
import abs.ga.dao.CustomerProduct;
import abs.ga.dao.DevicePreferences;
import abs.ga.dao.Locker;
import abs.ga.dao.WebUser;
import abs.ga.db.DatabaseHelper;
import abs.ga.tasks.results.InventoryDataResult;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import java.util.HashSet;

public class GarmentAssistantApp extends Application {

    private static final String TAG = GarmentAssistantApp.class.getName();

    public static final String APP_NAME = "GarmentAssistantAndroid";

    public static final String APP_CODE = "GAA";

    /**
     * Lowest server version accepted by isABSSoluteVersionCompatible, compared after all
     * non-digits are stripped from the incoming version.
     */
    private static final int MIN_ABSSOLUTE_VERSION = 90201;

    private static DevicePreferences devicePreferences;

    private static AsciiCommander commander;

    private static Customer lastCustomer;

    private static InventoryDataResult lastInventoryDataResult;

    private static Customer lastPreparedCustomer;

    private static WebUser lastLoggedInWebUser;

    private static Locker currentLocker;

    private static CustomerProduct currentCustomerProduct;

    private static Context mContext;

    /**
     * Filled from the logged-in web user's comma-separated list; this class only ever adds to it,
     * so lengths from earlier logins stay valid.
     */
    private static HashSet<Integer> validIdCodesLengths = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept statically so getContext works for code that has no Context of its own.
        mContext = getApplicationContext();
        //Initialize the database helper
        DatabaseHelper.init(this);
    }

    public static String retrieveApplicationVersion(final Context context) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns the numeric versionCode as text, e.g. "303" with VERSION_CODE 303, or an
            // empty string if the package lookup fails.
            version = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            GaLog.e(TAG, "Error getting version", e);
        }

        return version;
    }

    public static String retrieveInternalApplicationVersion(final Context context) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns versionName, e.g. "3.03", or an empty string if the package lookup fails.
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GaLog.e(TAG, "Error getting version", e);
        }

        return version;
    }

    public static String getWsdlUrl() {
        // Fills the cache only when nothing is loaded yet; if the database has no preferences,
        // wsdlUrl stays null and null is returned.
        if (devicePreferences == null) {
            devicePreferences = getDevicePreferences();
        }
        String wsdlUrl = null;
        if (devicePreferences != null) {
            String protocol = devicePreferences.isSecureConnection() ? "https://" : "http://";
            wsdlUrl = protocol + devicePreferences.getHostIP() + ":" + devicePreferences.getPortNumber() + "/"
                    + (devicePreferences.getCustomPath().isEmpty() ? "absws4mobileapps" : devicePreferences.getCustomPath()) + "/absws4mobile?wsdl";
        }
        // All whitespace is removed from the whole URL, so stray spaces stored in the host, port
        // or path do not end up in the address.
        return wsdlUrl != null ? wsdlUrl.replaceAll("\\s+", "") : null;
    }

    public static DevicePreferences getDevicePreferences() {
        // Always reloads from the database and overwrites the cached field, so a value passed to
        // setDevicePreferences lasts only until the next call here.
        devicePreferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();
        return devicePreferences;
    }

    public static void setDevicePreferences(DevicePreferences devicePreferences) {
        GarmentAssistantApp.devicePreferences = devicePreferences;
    }

    public static Customer getLastCustomer() {
        return GarmentAssistantApp.lastCustomer;
    }


    public static void setLastCustomer(Customer lastCustomer) {
        GarmentAssistantApp.lastCustomer = lastCustomer;
    }

    public static InventoryDataResult getLastInventoryDataResult() {
        return GarmentAssistantApp.lastInventoryDataResult;
    }

    public static void setLastInventoryDataResult(InventoryDataResult lastInventoryDataResult) {
        GarmentAssistantApp.lastInventoryDataResult = lastInventoryDataResult;
    }

    public static Customer getLastPreparedCustomer() {
        return GarmentAssistantApp.lastPreparedCustomer;
    }


    public static void setLastPreparedCustomer(Customer lastPreparedCustomer) {
        GarmentAssistantApp.lastPreparedCustomer = lastPreparedCustomer;
    }


    public static WebUser getLastLoggedInWebUser() {
        return lastLoggedInWebUser;
    }


    public static void setLastLoggedInWebUser(WebUser lastLoggedInWebUser) {
        // A null user is ignored, keeping the previous user and the lengths already collected.
        if (lastLoggedInWebUser == null) {
            return;
        }
        GarmentAssistantApp.lastLoggedInWebUser = lastLoggedInWebUser;
        if (lastLoggedInWebUser.getIdCodeLength() != null) {
            // For "8,10" the lengths 8 and 10 become valid; each entry must parse as an integer or
            // Integer.valueOf throws NumberFormatException.
            final String[] values = lastLoggedInWebUser.getIdCodeLength().split(",");
            if (values != null) {
                for (String length : values) {
                    validIdCodesLengths.add(Integer.valueOf(length));
                }
            }
        }
    }

    /**
     * These instance methods synchronize on the Application object, while the field they guard is
     * static.
     */
    public synchronized AsciiCommander getCommander() {
        return commander;
    }

    public synchronized void setCommander(AsciiCommander commander) {
        GarmentAssistantApp.commander = commander;
    }

    /**
     * Returns false for every length until a web user with ID-code lengths has been set.
     */
    public static boolean isValidIDCodeLength(int length) {
        return validIdCodesLengths.contains(length);
    }

    public static Locker getCurrentLocker() {
        return currentLocker;
    }

    public static void setCurrentLocker(Locker currentLocker) {
        GarmentAssistantApp.currentLocker = currentLocker;
    }

    public static CustomerProduct getCurrentCustomerProduct() {
        return currentCustomerProduct;
    }

    public static void setCurrentCustomerProduct(CustomerProduct currentCustomerProduct) {
        GarmentAssistantApp.currentCustomerProduct = currentCustomerProduct;
    }

    public static Context getContext() {
        return mContext;
    }

    public static boolean isABSSoluteVersionCompatible(final String incomingVersion) {
        boolean isOk = false;
        if (incomingVersion != null && !incomingVersion.trim().isEmpty()) {
            // Non-digits are removed before parsing: "9.02.01" becomes 90201 and passes, while
            // "9.2.1" becomes 921 and fails.
            final int versionNumeric = Integer.parseInt(incomingVersion.replaceAll("[^\\d]", ""));
            if (versionNumeric >= MIN_ABSSOLUTE_VERSION) {
                isOk = true;
            }
        }
        return isOk;
    }

    public static String getWSPath() {
        return getServerURL() + "rest/ga";
    }

    public static String getServerURL() {
        if (devicePreferences == null) {
            devicePreferences = getDevicePreferences();
        }
        String serverUrl = null;
        if (devicePreferences != null) {
            String protocol = devicePreferences.isSecureConnection() ? "https://" : "http://";
            // Same scheme, host and port as getWsdlUrl, but the default path is
            // absmobilerestservices and the result ends with a slash so getWSPath can append to
            // it.
            serverUrl = protocol + devicePreferences.getHostIP() + ":" + devicePreferences.getPortNumber() + "/"
                    + ("".equals(devicePreferences.getCustomPath()) ? "absmobilerestservices" : devicePreferences.getCustomPath()) + "/";
        }
        return serverUrl != null ? serverUrl.replaceAll("\\s+", "") : null;
    }


}
