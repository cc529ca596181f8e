/*
 * Links a web user to a department of a given customer and stores that link in the
 * WebUserDepartment table. A row can come from two sources. The SOAP path builds it with
 * getDTOFromSoap. The JSON path lets Gson fill DI, CU and WI, then runs
 * populateRestWebUserDepartments to turn the transient WI value into the required foreign WebUser
 * reference. That must happen before saving.
 */
package abs.ga.dao;

import abs.ga.db.WebUserDepartmentDBManager;
import abs.ga.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(tableName = "WebUserDepartment", daoClass = WebUserDepartmentDBManager.class)
public class WebUserDepartment implements Serializable {
	public static final String COLUMN_NAME_CUSTOMER = "customer_id";
	public static final String COLUMN_NAME_WEBUSER = "webuser_id";
    
	@DatabaseField(dataType = DataType.LONG, generatedId = true, allowGeneratedIdInsert = true, canBeNull = false)
	private long id;

    @SerializedName ("DI")
	@DatabaseField(dataType = DataType.LONG, canBeNull = false)
	private long departmentId;

    @SerializedName ("CU")
	@DatabaseField(columnName = COLUMN_NAME_CUSTOMER, dataType = DataType.LONG, canBeNull = false)
	private long customerId;

    /**
     * JSON-only holder for the owning user's ID; it is not a column, and it is used only to build
     * the webUser reference.
     */
    @SerializedName ("WI")
	private long webUserIDTemp;
    
	/**
	 * Required foreign key storing just the WebUser's ID, with cascading delete declared so rows
	 * vanish with their user.
	 */
	@DatabaseField(columnName = COLUMN_NAME_WEBUSER, foreign = true, foreignAutoRefresh = true, columnDefinition = "long references WebUser(webUserId) on delete cascade", canBeNull = false)
	private WebUser webUser;

	@DatabaseField(dataType = DataType.LONG, canBeNull = false)
	private long importedTimestamp;

	public WebUserDepartment() {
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

	public long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * Reads the DI and CU attributes and stamps the import time, but leaves webUser unset, so the
	 * caller must attach the owning user before inserting.
	 */
	public static WebUserDepartment getDTOFromSoap(SoapObject soapWebUserDepartment) {
		WebUserDepartment webUserDepartment = new WebUserDepartment();

		webUserDepartment.setDepartmentId(Utils.safelyParseLongAttr(soapWebUserDepartment, "DI"));
		webUserDepartment.setCustomerId(Utils.safelyParseLongAttr(soapWebUserDepartment, "CU"));
		webUserDepartment.setImportedTimestamp(System.currentTimeMillis());
		
		return webUserDepartment;
	}
	
	/**
	 * Used with JSON import
	 *
	 * @param webUserDepartments
	 */
	public static void populateRestWebUserDepartments(List<WebUserDepartment> webUserDepartments) {
		// The list must be non-null. Each entry gets a stub WebUser holding only its ID, which is
		// enough for ORMLite to write the foreign column; for WI 42 the stored webuser_id is 42.
		for (WebUserDepartment webUserDepartment : webUserDepartments) {
			webUserDepartment.setWebUser(new WebUser(webUserDepartment.webUserIDTemp));
		}
	}
}
