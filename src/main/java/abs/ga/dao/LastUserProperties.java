/*
 * Stores one user-related setting per row as a name/value string pair, persisted through ORMLite
 * with LastUserPropertiesDBManager as its DAO. The constants below give the property names that
 * callers use as keys and the Y/N values stored for flag-like settings.
 */
package abs.ga.dao;

import abs.ga.db.LastUserPropertiesDBManager;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model class providing basic data information for USER save properties.
 */
@DatabaseTable(tableName = "LastUserProperties", daoClass = LastUserPropertiesDBManager.class)
public class LastUserProperties {

	/**
	 * The property name is the primary key, so each name has at most one row, and saving the same
	 * name again targets that row.
	 */
	@DatabaseField(id = true, columnName = COLUMN_NAME_PROPERTYNAME, dataType = DataType.STRING)
	String propertyName;

	@DatabaseField(columnName = COLUMN_NAME_PROPERTYVALUE, dataType = DataType.STRING)
	String propertyValue;

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	public final static String COLUMN_NAME_PROPERTYNAME = "propertyName";
	public final static String COLUMN_NAME_PROPERTYVALUE = "propertyValue";
	public final static String REMEMBERME = "rememberme";
	public final static String LASTUSERNAME = "lastusername";
	public final static String LASTPASSWORD = "lastpassword";
	public final static String YES = "Y";
	public final static String NO = "N";
	public final static String SHOULDLOGINONLINE = "shouldloginonline";
}
