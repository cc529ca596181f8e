/*
 * Stores one product configuration (product, size and finishing method) that belongs to a
 * customer, mapped by ORMLite to the CustomerProduct table with customerProductId as the key and a
 * foreign key to Customer that cascades on delete. Objects arrive by two paths: getDTOFromSoap
 * reads each short attribute code from a ksoap2 SoapObject, while Gson fills the fields through
 * the same codes in @SerializedName, after which populateRestCustomerProduct must run to build the
 * Customer link and rework the descriptions. Both paths set importedTimestamp to the device clock
 * at import time. Fields without @DatabaseField hold in-memory counting, scanning and delivery
 * state that is not stored in the table.
 */
package abs.ga.dao;

import abs.ga.db.CustomerProductDBManager;
import abs.ga.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(tableName = "CustomerProduct", daoClass = CustomerProductDBManager.class)
public class CustomerProduct implements Serializable {

    /**
     * Public so that queries filtering by customer use the same column name the foreign field
     * below declares.
     */
    public static final String COLUMN_NAME_CUSTOMER = "customer_id";
    /**
     * The primary key comes from the server ("CP") and is not generated locally, so two records
     * with the same CP value map to the same row.
     */
    @SerializedName("CP")
    @DatabaseField(id = true, canBeNull = false, dataType = DataType.LONG)
    private long customerProductId;

    /**
     * Filled only by Gson from "CU" and never stored; populateRestCustomerProduct turns it into
     * the customer reference. The SOAP path skips it and sets customer directly.
     */
    @SerializedName("CU")
    private long customerIDTemp;

    /**
     * As a foreign field only the customer's id is written to customer_id; foreignAutoRefresh
     * loads the full Customer when a row is read. Deleting the Customer row deletes its products
     * through the column definition, and canBeNull=false means customer must be set before insert.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnDefinition = "long references Customer(customerId) on delete cascade", columnName = COLUMN_NAME_CUSTOMER)
    private Customer customer;
    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long importedTimestamp;

    @SerializedName("PI")
    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long productId;

    @SerializedName("SI")
    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long sizeId;

    @SerializedName("FI")
    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long finishingMethodId;


    @SerializedName("PC")
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String productCode;

    @SerializedName("SC")
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String sizeCode;

    @SerializedName("FC")
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String finMethodCode;

    @SerializedName("PD")
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String productDescription;

    @SerializedName("SD")
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String sizeDescription;

    @SerializedName("FD")
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String finMethodDescription;

    @SerializedName("TO")
    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long typeOfMerchandise;

    @SerializedName("SS")
    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long sizeSequenceNr;

    /**
     * Kept as the raw string received rather than converted to a boolean, although its getter uses
     * an "is" prefix.
     */
    @SerializedName("UC")
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String isUniquelyCodedYN;

    /**
     * Also a raw string; isOnSiteInventory returns it unchanged.
     */
    @SerializedName("OI")
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String onSiteInventory;

    private long quantity;
    private boolean counted;
    private boolean scanned;
    private boolean added;
    private boolean currentlyCounted;
    private boolean currentlyScanned;
    /**
     * Holds whatever list reference is set, with no copy; it stays null until a caller sets it.
     */
    private List<String> idCodes;
    private int toDo;


    /**
     * transient keeps it out of Java serialization and out of Gson by default, so after either
     * kind of round trip it is null.
     */
    private transient List<ScanTransaction> scanTransactions;

    public long getCustomerProductId() {
        return customerProductId;
    }

    public void setCustomerProductId(long customerProductId) {
        this.customerProductId = customerProductId;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getSizeId() {
        return sizeId;
    }

    public void setSizeId(long sizeId) {
        this.sizeId = sizeId;
    }

    public long getFinishingMethodId() {
        return finishingMethodId;
    }

    public void setFinishingMethodId(long finishingMethodId) {
        this.finishingMethodId = finishingMethodId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(String sizeCode) {
        this.sizeCode = sizeCode;
    }

    public String getFinMethodCode() {
        return finMethodCode;
    }

    public void setFinMethodCode(String finMethodCode) {
        this.finMethodCode = finMethodCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getSizeDescription() {
        return sizeDescription;
    }

    public void setSizeDescription(String sizeDescription) {
        this.sizeDescription = sizeDescription;
    }

    public String getFinMethodDescription() {
        return finMethodDescription;
    }

    public void setFinMethodDescription(String finMethodDescription) {
        this.finMethodDescription = finMethodDescription;
    }

    public long getTypeOfMerchandise() {
        return typeOfMerchandise;
    }

    public void setTypeOfMerchandise(long typeOfMerchandise) {
        this.typeOfMerchandise = typeOfMerchandise;
    }

    public long getSizeSequenceNr() {
        return sizeSequenceNr;
    }

    public void setSizeSequenceNr(long sizeSequenceNr) {
        this.sizeSequenceNr = sizeSequenceNr;
    }

    /**
     * Returns the stored String, not a boolean, despite the getter name.
     */
    public String isUniquelyCodedYN() {
        return isUniquelyCodedYN;
    }

    public void setUniquelyCodedYN(String uniquelyCodedYN) {
        isUniquelyCodedYN = uniquelyCodedYN;
    }

    public long getImportedTimestamp() {
        return importedTimestamp;
    }

    public void setImportedTimestamp(long importedTimestamp) {
        this.importedTimestamp = importedTimestamp;
    }

    public String isOnSiteInventory() {
        return onSiteInventory;
    }

    public void setOnSiteInventory(String onSiteInventory) {
        this.onSiteInventory = onSiteInventory;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public boolean isCounted() {
        return counted;
    }

    public void setCounted(boolean counted) {
        this.counted = counted;
    }

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public boolean isCurrentlyCounted() {
        return currentlyCounted;
    }

    public void setCurrentlyCounted(boolean currentlyCounted) {
        this.currentlyCounted = currentlyCounted;
    }

    public boolean isCurrentlyScanned() {
        return currentlyScanned;
    }

    public void setCurrentlyScanned(boolean currentlyScanned) {
        this.currentlyScanned = currentlyScanned;
    }

    public List<String> getIdCodes() {
        return idCodes;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up
     * here.
     */
    public void setIdCodes(List<String> idCodes) {
        this.idCodes = idCodes;
    }

    public int getToDo() {
        return toDo;
    }

    public void setToDo(int toDo) {
        this.toDo = toDo;
    }

    public List<ScanTransaction> getScanTransactions() {
        return scanTransactions;
    }

    public void setScanTransactions(List<ScanTransaction> scanTransactions) {
        this.scanTransactions = scanTransactions;
    }

    public static CustomerProduct getDTOFromSoap(SoapObject soapObject) {
        CustomerProduct customerProduct = new CustomerProduct();
        customerProduct.setCustomerProductId(Utils.safelyParseLongAttr(soapObject, "CP"));
        Customer cust = new Customer();
        cust.setCustomerId(Utils.safelyParseLongAttr(soapObject, "CU"));
        customerProduct.setCustomer(cust);
        // Stamped at parse time, so every product from one reply gets nearly the same import time.
        customerProduct.setImportedTimestamp(System.currentTimeMillis());
        customerProduct.setProductId(Utils.safelyParseLongAttr(soapObject, "PI"));
        customerProduct.setSizeId(Utils.safelyParseLongAttr(soapObject, "SI"));
        customerProduct.setFinishingMethodId(Utils.safelyParseLongAttr(soapObject, "FI"));
        customerProduct.setProductCode(Utils.safelyParseStringAttr(soapObject, "PC"));
        customerProduct.setSizeCode(Utils.safelyParseStringAttr(soapObject, "SC"));
        customerProduct.setFinMethodCode(Utils.safelyParseStringAttr(soapObject, "FC"));
        customerProduct.setProductDescription(Utils.safelyParseStringAttr(soapObject, "PD"));
        customerProduct.setSizeDescription(Utils.safelyParseStringAttr(soapObject, "SD"));
        customerProduct.setFinMethodDescription(Utils.safelyParseStringAttr(soapObject, "FD"));
        customerProduct.setTypeOfMerchandise(Utils.safelyParseLongAttr(soapObject, "TO"));
        customerProduct.setSizeSequenceNr(Utils.safelyParseLongAttr(soapObject, "SS"));
        customerProduct.setUniquelyCodedYN(Utils.safelyParseStringAttr(soapObject, "UC"));
        customerProduct.setOnSiteInventory(Utils.safelyParseStringAttr(soapObject, "OI"));

        return customerProduct;
    }

    /*Temporary fields for delivery process*/
    private List<String> idCodesForThisDelivery;

    public List<String> getIdCodesForThisDelivery() {
        return idCodesForThisDelivery;
    }

    public void setIdCodesForThisDelivery(List<String> idCodesForThisDelivery) {
        this.idCodesForThisDelivery = idCodesForThisDelivery;
    }


    /**
     * Rewrites each element in place after Gson deserialization, because Gson fills customerIDTemp
     * but not customer, which the non-null foreign column requires. An empty list leaves nothing
     * to do; GAResponse calls this only for non-empty lists.
     */
    public static void populateRestCustomerProduct(ArrayList<CustomerProduct> customerProductsList) {
        for (CustomerProduct cp : customerProductsList) {
            cp.setCustomer(new Customer(cp.customerIDTemp));
            // Only the three description strings pass through safelyParseRestStringAttr; the code
            // strings and the UC and OI values are left as Gson set them.
            cp.setProductDescription(Utils.safelyParseRestStringAttr(cp.getProductDescription()));
            cp.setSizeDescription(Utils.safelyParseRestStringAttr(cp.getSizeDescription()));
            cp.setFinMethodDescription(Utils.safelyParseRestStringAttr(cp.getFinMethodDescription()));
            // Matches the SOAP path, so both import routes record the local import time.
            cp.setImportedTimestamp(System.currentTimeMillis());
        }
    }
}
