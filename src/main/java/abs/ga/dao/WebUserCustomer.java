/*
 * One row per pairing of a web user with a customer ID, linking users to customers many-to-many.
 * The customer is kept as a plain long, while the user is a foreign WebUser reference that is
 * deleted along with its owner row.
 */
package abs.ga.dao;

import abs.ga.db.WebUserCustomerDBManager;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Many-to-Many table
 * 
 */
@DatabaseTable(tableName = "WebUserCustomer", daoClass = WebUserCustomerDBManager.class)
public class WebUserCustomer {
    public static final String COLUMN_NAME_WEBUSER = "webuser_id";
	
	/**
	 * Generated key; allowGeneratedIdInsert lets a row keep an explicit non-zero ID on insert
	 * instead of taking a new one.
	 */
	@DatabaseField(dataType = DataType.LONG, generatedId = true, allowGeneratedIdInsert = true, canBeNull = false)
	private long id;
	
	@DatabaseField(dataType = DataType.LONG, canBeNull = false)
	private long customerId;

	/**
	 * Stores only the WebUser's ID; foreignAutoRefresh loads the full user on read, and the column
	 * definition asks the database to drop these rows when the user is deleted.
	 */
	@DatabaseField(columnName = COLUMN_NAME_WEBUSER, foreign = true, foreignAutoRefresh = true, columnDefinition = "long references WebUser(webUserId) on delete cascade", canBeNull = false)
	private WebUser webUser;

	@DatabaseField(dataType = DataType.LONG, canBeNull = false)
	private long importedTimestamp;

	/**
	 * ORMLite needs a no-argument constructor to create rows it reads.
	 */
	public WebUserCustomer() {
		// Leave the default constructor empty
	}
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public WebUser getWebUser() {
		return webUser;
	}

	public void setWebUser(WebUser webUser) {
		this.webUser = webUser;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public long getImportedTimestamp() {
		return importedTimestamp;
	}

	public void setImportedTimestamp(long importedTimestamp) {
		this.importedTimestamp = importedTimestamp;
	}
}
