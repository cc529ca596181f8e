package abs.ga.util;

import abs.ga.GarmentAssistantApp;
import abs.ga.dao.rest.RestMobileDeviceInfoDTO;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.inputmethod.InputMethodManager;

import org.ksoap2.serialization.SoapObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for time stamps, SOAP attribute parsing, date formatting and the soft keyboard.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Wall-clock milliseconds since the epoch; it moves if the device clock is changed.
     */
    public static long getTsLong() {
        return System.currentTimeMillis();
    }

    /**
     * A missing or non-numeric attribute gives 0.
     */
    public static long safelyParseLongAttr(SoapObject o, String attrName) {
        try {
            // A value beyond the long range also throws NumberFormatException and gives 0.
            return Long.parseLong(safelyParseStringAttr(o, attrName));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A missing attribute gives "", never null.
     */
    public static String safelyParseStringAttr(SoapObject o, String attrName) {
        return o.hasAttribute(attrName) ? o.getAttributeAsString(attrName) : "";
    }

    /**
     * Only "true" (any case) is true; a missing attribute is false.
     */
    public static boolean safelyParseBooleanAttr(SoapObject o, String attrName) {
        // For example, "1" and "yes" are false.
        return Boolean.parseBoolean(safelyParseStringAttr(o, attrName));
    }

    /**
     * Gives a REST string the same form as safelyParseStringAttr: null becomes "".
     */
    public static String safelyParseRestStringAttr(String value) {
        return value == null ? "" : value;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isRestWebservice() {
        return GarmentAssistantApp.getDevicePreferences().isRestWebService();
    }

    /**
     * "Today" is judged in the device time zone.
     */
    public static boolean isDateToday(long timestamp) {
        return DateUtils.isToday(timestamp);
    }

    /**
     * Formats with the device's date format and, when withTime is set, its 12/24-hour time format.
     */
    public static String formatDateUsingDeviceSettings(Context ctx, Date date, boolean withTime) {
        String text = DateFormat.getDateFormat(ctx).format(date);
        return withTime ? text + " " + DateFormat.getTimeFormat(ctx).format(date) : text;
    }

    public static RestMobileDeviceInfoDTO getRestMobileDeviceInfoDTO() {
        // The application context is used, not any caller's.
        Context ctx = GarmentAssistantApp.getContext();
        return new RestMobileDeviceInfoDTO(getDeviceId(ctx), GarmentAssistantApp.retrieveApplicationVersion(ctx),
                Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE);
    }

    /**
     * Shows the soft keyboard when it is hidden and hides it when shown; returns the new state.
     */
    public static boolean toggleKeyboard(Context ctx, IBinder windowToken, boolean currentlyDisplayed) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (currentlyDisplayed) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        // The returned state is assumed, not read back from the keyboard, so the caller must keep
        // it in step.
        return !currentlyDisplayed;
    }

    public static String formatTimeHoursMinutes(Date d) {
        // Locale.US gives ASCII digits; HH is the 24-hour clock, e.g. 14:05, in the device time
        // zone.
        return new SimpleDateFormat("HH:mm", Locale.US).format(d);
    }

    /**
     * The date as a number in the form yyyyMMdd, e.g. 20240131.
     */
    public static long fromDateToLong(Date d) {
        // Locale.US keeps ASCII digits so parseLong succeeds in any locale. Later dates give
        // larger numbers: 20240131 < 20240201.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(d));
    }

    public static String formatTime(Date d) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(d);
    }

    public static void closeKeyboard(Activity a) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token is used, so this works whichever view has focus.
        imm.hideSoftInputFromWindow(a.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void showKeyboardForced(Activity a) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Start of today in the device time zone; at 14:30 it gives 00:00:00.000 of the same day.
     */
    public static long getTodayAtMidnightTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The Settings.Secure ANDROID_ID of the device.
     */
    public static String getDeviceId(Context ctx) {
        // From Android 8 this value differs per app signing key and per user. It is not cached.
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
