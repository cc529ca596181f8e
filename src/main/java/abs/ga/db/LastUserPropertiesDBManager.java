/*
 * Stores named string values keyed by property name; getPropertyValue reads one value by that name
 * and returns null when no row exists.
 */
package abs.ga.db;

import abs.ga.dao.GaBaseDaoImpl;
import abs.ga.dao.LastUserProperties;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Database manager class to manage LastUserProperties objects.
 *
 */
public class LastUserPropertiesDBManager extends GaBaseDaoImpl<LastUserProperties, String> {

    public LastUserPropertiesDBManager(Class<LastUserProperties> dataClass) throws SQLException {
        super(dataClass);
    }

    public LastUserPropertiesDBManager(ConnectionSource connectionSource, Class<LastUserProperties> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public String getPropertyValue(String propertyName) {
        String value = null;
        // The lookup goes through the shared helper's DAO rather than this instance, so it uses
        // that DAO's object cache; a name with no row gives null.
        LastUserProperties lastUserProperties = DatabaseHelper.getInstance().getLastUserPropertiesDbManager().queryForId(propertyName);
        if (lastUserProperties != null) {
            value = lastUserProperties.getPropertyValue();
        }
        return value;
    }
}
