package abs.ga.util;

import abs.ga.R;
import abs.ga.dialogs.PermissionDialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Runtime permissions the app asks for, each with its own request code and display name. A
 * permission is only asked for on the Android versions from minSdk to maxSdk; elsewhere it counts
 * as granted.
 */
public enum PermissionsUtil {

    /**
     * minSdk 1 means this is checked on every version.
     */
    REQUEST_PHONE(Manifest.permission.CALL_PHONE, 101, R.string.txtPhone, 1, Integer.MAX_VALUE),
    /**
     * These permissions exist from Android 12 (S). Both share the Nearby devices name that the
     * system groups them under.
     */
    REQUEST_BLUETOOTH_CONNECT(Manifest.permission.BLUETOOTH_CONNECT, 102, R.string.txtNearbyDevices,
            Build.VERSION_CODES.S, Integer.MAX_VALUE),
    REQUEST_BLUETOOTH_SCAN(Manifest.permission.BLUETOOTH_SCAN, 103, R.string.txtNearbyDevices,
            Build.VERSION_CODES.S, Integer.MAX_VALUE),
    // From Android 10 the export goes through MediaStore, which needs no permission.
    REQUEST_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, 104, R.string.txtStorage, 1, Build.VERSION_CODES.P);

    /**
     * The activity or fragment passed in is cast to this interface without a check; one that does
     * not implement it throws ClassCastException, but only when the permission is already granted.
     */
    public interface PermissionListener {
        void onPermissionGranted(PermissionsUtil permission);
    }

    private final String permission;
    /**
     * Codes must differ between entries, because results are matched on the code alone. Fragment
     * requests only accept codes that fit in the lower 16 bits.
     */
    private final int requestCode;
    private final int nameResId;
    private final int minSdk;
    private final int maxSdk;

    PermissionsUtil(String permission, int requestCode, int nameResId, int minSdk, int maxSdk) {
        this.permission = permission;
        this.requestCode = requestCode;
        this.nameResId = nameResId;
        this.minSdk = minSdk;
        this.maxSdk = maxSdk;
    }

    public static PermissionsUtil getStoragePermission() {
        return REQUEST_STORAGE;
    }

    public static boolean arePermissionsGranted(Context ctx, PermissionsUtil p) {
        // For example, on API 30 REQUEST_STORAGE (maxSdk 28) counts as granted without any check,
        // and on API 30 the Bluetooth entries (minSdk 31) do too.
        return Build.VERSION.SDK_INT < p.minSdk || Build.VERSION.SDK_INT > p.maxSdk
                || ContextCompat.checkSelfPermission(ctx, p.permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls the activity's onPermissionGranted at once when granted; otherwise asks, and the answer
     * comes to the activity's onRequestPermissionsResult.
     */
    public static void checkPermissionAndDoAction(Activity activityThatIsAPermissionListener, PermissionsUtil p) {
        if (arePermissionsGranted(activityThatIsAPermissionListener, p)) {
            ((PermissionListener) activityThatIsAPermissionListener).onPermissionGranted(p);
        } else {
            ActivityCompat.requestPermissions(activityThatIsAPermissionListener, new String[]{p.permission}, p.requestCode);
        }
    }

    /**
     * As above, but the answer comes to the fragment's own onRequestPermissionsResult.
     */
    public static void checkPermissionAndDoAction(Fragment fragmentThatIsAPermissionListener, PermissionsUtil p) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        if (arePermissionsGranted(fragmentThatIsAPermissionListener.requireContext(), p)) {
            ((PermissionListener) fragmentThatIsAPermissionListener).onPermissionGranted(p);
        } else {
            fragmentThatIsAPermissionListener.requestPermissions(new String[]{p.permission}, p.requestCode);
        }
    }

    /**
     * Ignores a result for another request code. On a grant it calls the listener; on a denial it
     * shows PermissionDialog. The listener must be a FragmentActivity or a Fragment.
     */
    public static void actionOnPermissionGranted(int requestCode, int[] grantResults, PermissionListener listener, PermissionsUtil p) {
        if (requestCode != p.requestCode) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted(p);
        } else {
            // A fragment must still be attached, or requireActivity throws IllegalStateException.
            FragmentActivity activity = listener instanceof Fragment
                    ? ((Fragment) listener).requireActivity() : (FragmentActivity) listener;
            Bundle args = new Bundle();
            args.putString(PermissionDialog.PARAM_PERMISSION_NAME, activity.getString(p.nameResId));
            PermissionDialog dialog = new PermissionDialog();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), "");
        }
    }
}
