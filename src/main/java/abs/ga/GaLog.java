/*
 * Mirrors each log call to Android's Log and also stores it as a LogDb row through DatabaseHelper.
 * Each row is stamped with Utils.getTsLong() and gets a details string naming the level and, when
 * a Throwable is given, its message and cause. Debug calls are written only when device
 * preferences exist and have debug mode on, and this check itself reads the database through
 * DatabaseHelper. Error calls are written unconditionally, so DatabaseHelper must be initialised
 * before any logging.
 */
package abs.ga;

import abs.ga.dao.LogDb;
import abs.ga.db.DatabaseHelper;
import abs.ga.util.Utils;

import android.util.Log;

public class GaLog {
    private GaLog() {
    }

    public static void d(String tag, String message, Throwable tr) {
        // getDevicePreferences reloads from the database on every call, so this check costs two
        // reads per debug message.
        if (GarmentAssistantApp.getDevicePreferences() != null && GarmentAssistantApp.getDevicePreferences().isDebugMode()) {
            Log.d(tag, message, tr);
            LogDb logDb = new LogDb();
            logDb.setTag(tag);
            logDb.setMessage(message);
            // Details read like "LEVEL DEBUG: <message> --- <cause>"; Java string concatenation
            // prints the cause as "null" when the Throwable has none.
            logDb.setDetails("LEVEL DEBUG: " + tr.getMessage() + " --- " + tr.getCause());
            logDb.setTimestamp(Utils.getTsLong());
            DatabaseHelper.getInstance().getLogDbManager().create(logDb);
        }
    }

    public static void d(String tag, String message) {
        if (GarmentAssistantApp.getDevicePreferences() != null && GarmentAssistantApp.getDevicePreferences().isDebugMode()) {
            Log.d(tag, message);
            LogDb logDb = new LogDb();
            logDb.setTag(tag);
            logDb.setMessage(message);
            logDb.setDetails("LEVEL DEBUG");
            logDb.setTimestamp(Utils.getTsLong());
            DatabaseHelper.getInstance().getLogDbManager().create(logDb);
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
        LogDb logDb = new LogDb();
        logDb.setTag(tag);
        logDb.setMessage(message);
        logDb.setDetails("LEVEL ERROR: " + tr.getMessage() + " --- " + tr.getCause());
        logDb.setTimestamp(Utils.getTsLong());
        DatabaseHelper.getInstance().getLogDbManager().create(logDb);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
        LogDb logDb = new LogDb();
        logDb.setTag(tag);
        logDb.setMessage(message);
        logDb.setDetails("LEVEL ERROR");
        logDb.setTimestamp(Utils.getTsLong());
        DatabaseHelper.getInstance().getLogDbManager().create(logDb);
    }
}
