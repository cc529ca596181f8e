/*
 * Reads the device settings as a single row: getDevicePreferences returns the first row of the
 * table, or null when the table is empty or the read fails.
 */
package abs.ga.db;

import abs.ga.GaLog;
import abs.ga.dao.DevicePreferences;
import abs.ga.dao.GaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class DevicePreferencesDBManager extends GaBaseDaoImpl<DevicePreferences, Long> {

    private static final String TAG = DevicePreferencesDBManager.class.getName();

	public DevicePreferencesDBManager(Class<DevicePreferences> dataClass) throws SQLException {
		super(dataClass);
	}

	/**
	 * The entity class is fixed here, so callers pass only the connection source.
	 */
	public DevicePreferencesDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, DevicePreferences.class);
	}

    /**
     * Returns actual devicePreferences object, or null if not found.
     */
	public DevicePreferences getDevicePreferences() {
		DevicePreferences preferences = null;
		try {
			List<DevicePreferences> devicePreferences = queryForAll();
			// If there are several rows only the first one returned is used; no order is given, so
			// the database decides which row that is.
			if (devicePreferences != null && !devicePreferences.isEmpty()) {
				preferences = devicePreferences.get(0);
			}
		} catch (Exception e) {
			GaLog.e(TAG, "exception during getDevicePreferences", e);
		}
		return preferences;
	}
}
