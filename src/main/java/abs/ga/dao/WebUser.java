/*
 * Maps one web user account both to the WebUser table through ORMLite and to JSON through Gson's
 * short keys, so one object parsed from a REST reply can be stored directly. Some fields have no
 * short JSON key (the two version strings and the last logon time). Some are not columns at all
 * (the plant ID and the nested customer, department and tag filter lists), and the table mapping
 * skips them. After parsing, populateRestWebUser fills the logon time. Join rows in
 * WebUserCustomer and WebUserDepartment refer back to this table by webUserId.
 */
package abs.ga.dao;

import abs.ga.db.WebUserDBManager;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * ORMLite builds DAOs for this table as WebUserDBManager, so queries against WebUser rows go
 * through that class.
 */
@DatabaseTable(tableName = "WebUser", daoClass = WebUserDBManager.class)
public class WebUser implements Serializable {
	/**
	 * Pins the column names, so renaming the Java fields does not change the schema that the join
	 * tables reference.
	 */
	public static final String COLUMN_NAME_WEBUSERID = "webUserId";
	public static final String COLUMN_NAME_WEBUSER_USERNAME = "username";

    /**
     * Primary key supplied by the caller, not generated by the database; the same value arrives in
     * JSON under WI.
     */
    @SerializedName ("WI")
	@DatabaseField(columnName = COLUMN_NAME_WEBUSERID, id = true, canBeNull = false, dataType = DataType.LONG)
	private long webUserId;

    @SerializedName ("UN")
	@DatabaseField(columnName = COLUMN_NAME_WEBUSER_USERNAME, dataType = DataType.STRING, canBeNull = false)
	private String username;

	/**
	 * A required column with no short JSON key, so Gson can only fill it through its normal
	 * field-name mapping.
	 */
	@DatabaseField(dataType = DataType.STRING, canBeNull = false)
	private String linenAssistantVersion;
	
	@DatabaseField(dataType = DataType.STRING)
	private String absSoluteVersion;

    @SerializedName ("PC")
	@DatabaseField(dataType = DataType.STRING, canBeNull = false)
	private String plantCode;

    @SerializedName ("LC")
	@DatabaseField(dataType = DataType.STRING, canBeNull = false)
	private String laundryCode;

    /**
     * Has no DatabaseField, so it is read from JSON but never written to or loaded from the table.
     */
    @SerializedName ("PI")
	private long plantID;

	/**
	 * Required column with no short key; populateRestWebUser sets it after a JSON import,
	 * otherwise a primitive long stays 0.
	 */
	@DatabaseField(dataType = DataType.LONG, canBeNull = false)
	private long lastLogonTimestamp;
	
    @SerializedName ("A1")
	@DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
	private boolean accessNonGarments;

	@SerializedName ("A2")
	@DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
	private boolean accessGarments;

	@SerializedName ("A3")
	@DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
	private boolean accessSalesItems;


    @SerializedName ("CP")
	@DatabaseField(dataType = DataType.STRING)
	private String custServicePhone;

    @SerializedName ("CE")
	@DatabaseField(dataType = DataType.STRING)
	private String custServiceEmail;

    @SerializedName ("RC")
	@DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
	private boolean allowRememberCredentials;

    /**
     * Required column, so a user parsed without SP cannot be inserted until it is set.
     */
    @SerializedName ("SP")
	@DatabaseField(dataType = DataType.STRING, canBeNull = false)
    private String pdaSettingsPassword;

	/**
	 * Kept as text, so any numeric use needs parsing by the caller.
	 */
	@SerializedName ("IL")
	@DatabaseField(dataType = DataType.STRING)
	private String idCodeLength;

    /**
     * The three lists are JSON-only nested arrays; storing them needs their own tables and DAOs,
     * since this table has no columns for them.
     */
    @SerializedName ("customersList")
	private List<Customer> customers;

    @SerializedName ("departmentList")
	private List<WebUserDepartment> departments;

    @SerializedName ("UhfTagReaderConfigurationList")
	private List<UHFTagFilter> uhfTagFilters;

    /**
     * Nullable in the schema, but the primitive field reads as false when the column or JSON key
     * is absent.
     */
    @SerializedName ("TP")
	@DatabaseField(dataType = DataType.BOOLEAN)
	private boolean tempAssignPoolGarments;

	/**
	 * Starts the ID at -1 so an object built by Gson or ORMLite through this constructor shows an
	 * unset ID until WI or the key column is read.
	 */
	public WebUser() {
		this(-1);
	}

	public WebUser(long webUserId) {
		this.webUserId = webUserId;
	}

	public long getWebUserId() {
		return webUserId;
	}

	public void setWebUserId(long webUserId) {
		this.webUserId = webUserId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLinenAssistantVersion() {
		return linenAssistantVersion;
	}

	public void setLinenAssistantVersion(String linenAssistantVersion) {
		this.linenAssistantVersion = linenAssistantVersion;
	}

	public String getAbsSoluteVersion() {
		return absSoluteVersion;
	}

	public void setAbsSoluteVersion(String absSoluteVersion) {
		this.absSoluteVersion = absSoluteVersion;
	}

	public String getPlantCode() {
		return plantCode;
	}

	public void setPlantCode(String plantCode) {
		this.plantCode = plantCode;
	}

	public String getLaundryCode() {
		return laundryCode;
	}

	public void setLaundryCode(String laundryCode) {
		this.laundryCode = laundryCode;
	}

	public long getLastLogonTimestamp() {
		return lastLogonTimestamp;
	}

	public void setLastLogonTimestamp(long lastLogonTimestamp) {
		this.lastLogonTimestamp = lastLogonTimestamp;
	}

	public boolean isAccessNonGarments() {
		return accessNonGarments;
	}

	public void setAccessNonGarments(boolean accessNonGarments) {
		this.accessNonGarments = accessNonGarments;
	}

	public boolean isAccessGarments() {
		return accessGarments;
	}

	public void setAccessGarments(boolean accessGarments) {
		this.accessGarments = accessGarments;
	}

	public boolean isAccessSalesItems() {
		return accessSalesItems;
	}

	public void setAccessSalesItems(boolean accessSalesItems) {
		this.accessSalesItems = accessSalesItems;
	}

	public String getCustServicePhone() {
		return custServicePhone;
	}

	public void setCustServicePhone(String custServicePhone) {
		this.custServicePhone = custServicePhone;
	}

	public String getCustServiceEmail() {
		return custServiceEmail;
	}

	public void setCustServiceEmail(String custServiceEmail) {
		this.custServiceEmail = custServiceEmail;
	}

	public boolean isAllowRememberCredentials() {
		return allowRememberCredentials;
	}

	public void setAllowRememberCredentials(boolean allowRememberCredentials) {
		this.allowRememberCredentials = allowRememberCredentials;
	}

	public String getPdaSettingsPassword() {
		return pdaSettingsPassword;
	}

	public void setPdaSettingsPassword(String pdaSettingsPassword) {
		this.pdaSettingsPassword = pdaSettingsPassword;
	}

	public String getIdCodeLength() {
		return idCodeLength;
	}

	public void setIdCodeLength(String idCodeLength) {
		this.idCodeLength = idCodeLength;
	}

    public List<Customer> getCustomers() {
        return customers;
    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }
    
    public List<WebUserDepartment> getDepartments() {
    	return departments;
    }
    
	public void setDepartments(List<WebUserDepartment> departments) {
		this.departments = departments;
	}

    public List<UHFTagFilter> getUhfTagFilters() {
        return uhfTagFilters;
    }

    public void setUhfTagFilters(List<UHFTagFilter> uhfTagFilters) {
        this.uhfTagFilters = uhfTagFilters;
    }

	public boolean isTempAssignPoolGarments() {
		return tempAssignPoolGarments;
	}

	public void setTempAssignPoolGarments(boolean tempAssignPoolGarments) {
		this.tempAssignPoolGarments = tempAssignPoolGarments;
	}
	
	/**
	 * Used with JSON import
	 * 
	 * @param webUser
	 */
	public static void populateRestWebUser(WebUser webUser) {
		// Uses wall-clock epoch milliseconds, so the value records when the import ran on this
		// device, not any server time.
		webUser.setLastLogonTimestamp(System.currentTimeMillis());
	}

}
