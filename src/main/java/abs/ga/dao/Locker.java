/*
 * Maps a locker record to the Locker table and builds it from two web-service formats.
 * getDTOFromSoap reads a SOAP response attribute by attribute. A REST response is first filled by
 * Gson through the SerializedName keys and then finished by populateRestLocker. In both paths the
 * customer arrives only as an id and becomes a Customer built from that id, which links the locker
 * to its owner.
 */
package abs.ga.dao;

import abs.ga.db.LockerDBManager;
import abs.ga.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(tableName = "Locker", daoClass = LockerDBManager.class)
public class Locker implements Serializable {

    /**
     * Stored as the customerId foreign key with a cascading reference to Customer;
     * foreignAutoRefresh makes ORMLite load the referenced customer whenever a locker is read.
     */
    @DatabaseField(columnName = COLUMN_NAME_CUSTOMER, canBeNull = false, columnDefinition = "long references Customer(customerId) on delete cascade", foreign = true, foreignAutoRefresh = true)
    private Customer customer;

    @DatabaseField(columnName = COLUMN_LOCKER_TRACKING, canBeNull = false, dataType = DataType.STRING, width = 24)
    @SerializedName("LT")
    private String lockerTrackingId;

    /**
     * The locker id is the primary key and comes from the server, not from a generated sequence.
     */
    @DatabaseField(canBeNull = false, id = true, dataType = DataType.LONG)
    @SerializedName("LI")
    private long lockerId;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING, width = 15)
    @SerializedName("LO")
    private String bankLocker;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING, width = 40)
    @SerializedName("WN")
    private String wearerName;

    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN)
    @SerializedName("AT")
    private boolean active;

    /**
     * Not a database column: Gson fills it from the CU key so that populateRestLocker can turn it
     * into the customer reference.
     */
    @SerializedName("CU")
    private long customerIDTemp;

    public Locker() {
        // The id starts at -1 and keeps that value until setLockerId or a parser assigns the real
        // id.
        this(-1);
    }

    public Locker(long lockerId) {
        super();
        this.lockerId = lockerId;
    }

    public long getLockerId() {
        return lockerId;
    }

    public void setLockerId(long lockerId) {
        this.lockerId = lockerId;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getLockerTrackingId() {
        return lockerTrackingId;
    }

    public void setLockerTrackingId(String lockerTrackingId) {
        this.lockerTrackingId = lockerTrackingId;
    }

    public String getBankLocker() {
        return bankLocker;
    }

    public void setBankLocker(String bankLocker) {
        this.bankLocker = bankLocker;
    }

    public String getWearerName() {
        return wearerName;
    }

    public void setWearerName(String wearerName) {
        this.wearerName = wearerName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * This is for data from soap web service.
     */
    public static Locker getDTOFromSoap(SoapObject soapObject) {
        Locker locker = new Locker();

        locker.setLockerId(Utils.safelyParseLongAttr(soapObject, "LI"));
        locker.setCustomer(new Customer(Utils.safelyParseLongAttr(soapObject, "CU")));
        locker.setLockerTrackingId(Utils.safelyParseStringAttr(soapObject, "LT"));
        locker.setBankLocker(Utils.safelyParseStringAttr(soapObject, "LO"));
        locker.setWearerName(Utils.safelyParseStringAttr(soapObject, "WN"));
        locker.setActive(Utils.safelyParseBooleanAttr(soapObject, "AT"));

        return locker;
    }

    /**
     * This is for data from REST Web Service and GSON parsing.
     * 
     * @param listLockers
     *            - list of lockers
     */
    public static void populateRestLocker(List<Locker> listLockers) {
        // Must run after Gson parsing. For a locker with no CU key, customerIDTemp stays 0, which
        // gives a customer reference with id 0.
        for (Locker locker : listLockers) {
            locker.setCustomer(new Customer(locker.customerIDTemp));
        }
    }

    public static final String COLUMN_NAME_CUSTOMER = "customerId";
    public static final String COLUMN_LOCKER_TRACKING = "lockerTrackingId";
}
