/*
 * Customer is a record stored in an ORMLite table. It can be filled from JSON, whose field names
 * come from the short Gson keys, or from a SOAP response through getDTOFromSoap, which reads the
 * same keys. Both import routes stamp importedTimestamp with the current time. That column is
 * non-null, and neither JSON nor SOAP supplies it. Equality and hashing depend only on customerId,
 * which is also the table's primary key, so a customer with only its id set matches a fully loaded
 * one.
 */
package abs.ga.dao;

import abs.ga.db.CustomerDBManager;
import abs.ga.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * ORMLite builds CustomerDBManager as the DAO for this table, so queries on Customer go through
 * that class.
 */
@DatabaseTable(tableName = "Customer", daoClass = CustomerDBManager.class)
public class Customer implements Serializable {
    /**
     * These constants are used as the column names of the id and number fields below, so a query
     * can name those columns without repeating the strings.
     */
    public static final String COLUMN_NAME_CUSTOMERNUMBER = "customerNumber";
    public static final String COLUMN_NAME_CUSTOMER_ID = "customerId";

    /**
     * Customer's identifier.
     */
    @DatabaseField(dataType = DataType.LONG, canBeNull = false, id = true, columnName = COLUMN_NAME_CUSTOMER_ID)
    @SerializedName("CU")
    private long customerId;
    /**
     * Customer's number is stored as long.
     */
    @DatabaseField(dataType = DataType.LONG, canBeNull = false,  columnName = COLUMN_NAME_CUSTOMERNUMBER)
    @SerializedName("CNO")
    private long customerNumber;
    /**
     * Customer name is stored as String.
     */
    @DatabaseField(dataType = DataType.STRING, canBeNull = false)
    @SerializedName("CN")
    private String customerName;
    /**
     * Customer's complete address is stored as String.
     */
    @DatabaseField(dataType = DataType.STRING, canBeNull = false)
    @SerializedName("CA")
    private String customerAddressString;
    /**
     * Does this customer do stocktaking with the system?
     */
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    @SerializedName("IN")
    private boolean inventoryYN;
    /**
     * Does this customer order linen?
     */
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    @SerializedName("O1")
    private boolean orderLinenYN;
    /**
     * Does this customer order garments?
     */
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    @SerializedName("O2")
    private boolean orderGarmentsYN;
    /**
     * Does this customer order sales items?
     */
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    @SerializedName("O3")
    private boolean orderSalesItemsYN;
    /**
     * Does this customer feed lockers with this device?
     */
    @DatabaseField(dataType = DataType.BOOLEAN, canBeNull = false)
    @SerializedName("LF")
    private boolean lockerFeedScanYN;

    /**
     * Last time that data was downloaded from the online web service.
     */
    @DatabaseField(dataType = DataType.LONG)
    private long timestampLastDownload;

    /**
     * Last time that data was uploaded to the online web service.
     */
    @DatabaseField(dataType = DataType.LONG)
    private long timestampLastUpload;

    /**
     * Imported timestamp.
     */
    @DatabaseField(dataType = DataType.LONG, canBeNull = false)
    private long importedTimestamp;

    /**
     * The three counters below may be null in the table and have no serialized key, so neither
     * import route sets them and they start at 0.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int lastRetrievedNoOfProducts;

    @DatabaseField(dataType = DataType.INTEGER)
    private int lastRetrievedNoIDCodes;

    @DatabaseField(dataType = DataType.INTEGER)
    private int lastRetrievedNoOfLockers;

    private long webUserID;

    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows.
     */
    public Customer() {
    }

    /**
     * Only the key is set here, which is enough for equals and hashCode, so this instance can
     * stand in for a stored customer when searching or comparing.
     */
    public Customer(long customerId) {
        this.customerId = customerId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerAddressString() {
        return customerAddressString;
    }

    public void setCustomerAddressString(String customerAddressString) {
        this.customerAddressString = customerAddressString;
    }

    public boolean isInventoryYN() {
        return inventoryYN;
    }

    public void setInventoryYN(boolean inventoryYN) {
        this.inventoryYN = inventoryYN;
    }

    public boolean isOrderLinenYN() {
        return orderLinenYN;
    }

    public void setOrderLinenYN(boolean orderLinenYN) {
        this.orderLinenYN = orderLinenYN;
    }

    public boolean isOrderGarmentsYN() {
        return orderGarmentsYN;
    }

    public void setOrderGarmentsYN(boolean orderGarmentsYN) {
        this.orderGarmentsYN = orderGarmentsYN;
    }

    public boolean isOrderSalesItemsYN() {
        return orderSalesItemsYN;
    }

    public void setOrderSalesItemsYN(boolean orderSalesItemsYN) {
        this.orderSalesItemsYN = orderSalesItemsYN;
    }

    public long getTimestampLastDownload() {
        return timestampLastDownload;
    }

    public void setTimestampLastDownload(long timestampLastDownload) {
        this.timestampLastDownload = timestampLastDownload;
    }

    public long getTimestampLastUpload() {
        return timestampLastUpload;
    }

    public void setTimestampLastUpload(long timestampLastUpload) {
        this.timestampLastUpload = timestampLastUpload;
    }

    public long getImportedTimestamp() {
        return importedTimestamp;
    }

    public void setImportedTimestamp(long importedTimestamp) {
        this.importedTimestamp = importedTimestamp;
    }

    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }

    public int getLastRetrievedNoOfProducts() {
        return lastRetrievedNoOfProducts;
    }

    public void setLastRetrievedNoOfProducts(int lastRetrievedNoOfProducts) {
        this.lastRetrievedNoOfProducts = lastRetrievedNoOfProducts;
    }

    public int getLastRetrievedNoIDCodes() {
        return lastRetrievedNoIDCodes;
    }

    public void setLastRetrievedNoIDCodes(int lastRetrievedNoIDCodes) {
        this.lastRetrievedNoIDCodes = lastRetrievedNoIDCodes;
    }

    public int getLastRetrievedNoOfLockers() {
        return lastRetrievedNoOfLockers;
    }

    public void setLastRetrievedNoOfLockers(int lastRetrievedNoOfLockers) {
        this.lastRetrievedNoOfLockers = lastRetrievedNoOfLockers;
    }

    public boolean isLockerFeedScanYN() {
        return lockerFeedScanYN;
    }

    public void setLockerFeedScanYN(boolean lockerFeedScanYN) {
        this.lockerFeedScanYN = lockerFeedScanYN;
    }

    public static Customer getDTOFromSoap(SoapObject o){
        Customer c = new Customer();
        c.setCustomerId(Utils.safelyParseLongAttr(o, "CU"));
        c.setCustomerName(Utils.safelyParseStringAttr(o, "CN"));
        c.setCustomerNumber(Utils.safelyParseLongAttr(o, "CNO"));
        c.setCustomerAddressString(Utils.safelyParseStringAttr(o, "CA"));
        c.setInventoryYN(Utils.safelyParseBooleanAttr(o, "IN"));
        c.setOrderLinenYN(Utils.safelyParseBooleanAttr(o, "O1"));
        c.setOrderGarmentsYN(Utils.safelyParseBooleanAttr(o, "O2"));
        c.setOrderSalesItemsYN(Utils.safelyParseBooleanAttr(o, "O3"));
        c.setLockerFeedScanYN(Utils.safelyParseBooleanAttr(o, "LF"));
        // No key supplies the import time, so it is set to the current clock value to satisfy the
        // non-null column.
        c.setImportedTimestamp(System.currentTimeMillis());
        return c;
    }

    /**
     * This method is for customers parsed from JSON, which carries no import time; it sets
     * importedTimestamp on each one in place. An empty list changes nothing. Each element calls
     * the clock separately, so the stamps in one list can differ by a few milliseconds.
     */
    public static void populateRestCustomer(List<Customer> lstCustomers){
        for(Customer c : lstCustomers){
            c.setImportedTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * Only customerId is hashed, which matches equals. The high 32 bits are folded into the low
     * ones. For customerId 5 the folded value is 5, so the result is 31*1+5 = 36. For customerId
     * 4294967297 (2^32+1), the value XOR 1 is 2^32, which casts to int 0, so the result is 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (customerId ^ (customerId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test returns false for null before any cast is made.
        if(!(obj instanceof Customer)){
            return false;
        }
        else {
            Customer anotherCustomer = (Customer) obj;
            // The exact-class test rejects subclasses even when their customerId matches, so two
            // customers are equal only when they share the same class and id.
            return (this == obj) || (this.getClass() == obj.getClass() && customerId == ((anotherCustomer).customerId));
        }
    }
}
