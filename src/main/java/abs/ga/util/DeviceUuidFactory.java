package abs.ga.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Gives the device one UUID, created on first use (from ANDROID_ID, or random when there is none)
 * and kept in the app's shared preferences.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_uuid";
    private static final String PREFS_DEVICE_UUID = "device_uuid";

    private final UUID deviceUuid;

    public DeviceUuidFactory(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String stored = prefs.getString(PREFS_DEVICE_UUID, null);
        if (stored != null) {
            // A stored value not in UUID form throws IllegalArgumentException.
            deviceUuid = UUID.fromString(stored);
        } else {
            String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            // nameUUIDFromBytes gives a name-based (version 3) UUID, so the same ANDROID_ID always
            // yields the same UUID, even after the preferences are cleared.
            deviceUuid = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)) : UUID.randomUUID();
            // apply writes to disk in the background; the value is readable in this process at
            // once.
            prefs.edit().putString(PREFS_DEVICE_UUID, deviceUuid.toString()).apply();
        }
    }

    public UUID getDeviceUuid() {
        return deviceUuid;
    }
}
