/*
 * Describes a uniquely identified item in the UniqueItem table, owned by a customer and optionally
 * held in a locker. The database keeps its identifier code as bytes, but the code arrives as text,
 * so both parsers convert the string with getBytes using the platform default charset. Gson fills
 * idCodeTemp and lockerIDTemp, and populateRestUniqueItem then turns them into the stored fields.
 */
package abs.ga.dao;

import abs.ga.db.UniqueItemDBManager;
import abs.ga.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(daoClass = UniqueItemDBManager.class, tableName = "UniqueItem")
public class UniqueItem implements Serializable {

    /**
     * Assigned by the database on insert. The parsers leave it at 0, so the generated value is
     * used.
     */
    @DatabaseField(generatedId = true, dataType = DataType.LONG, canBeNull = false, allowGeneratedIdInsert = true)
    private long id;

    @DatabaseField(dataType = DataType.BYTE_ARRAY, canBeNull = false)
    private byte[] idCode;

    @SerializedName("ID")
    private String idCodeTemp;

    @DatabaseField(columnName = COLUMN_NAME_CUSTOMER, canBeNull = false, columnDefinition = "long references Customer(customerId) on delete cascade", foreign = true, foreignAutoRefresh = true)
    private Customer customer;

    /**
     * A nullable foreign key to Locker with a cascading reference, so an item may exist with no
     * locker.
     */
    @DatabaseField(columnName = COLUMN_NAME_LOCKER, columnDefinition = "long references Locker(lockerId) on delete cascade", foreign = true, foreignAutoRefresh = true)
    private Locker locker;
    @SerializedName("LI")
    private long lockerIDTemp;

    @SerializedName("CP")
    @DatabaseField(canBeNull = false, dataType = DataType.LONG, columnName = COLUMN_NAME_CUSTOMER_PRODUCT_ID)
    private long customerProductId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public byte[] getIdCode() {
        return idCode;
    }

    public void setIdCode(byte[] idCode) {
        this.idCode = idCode;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public long getCustomerProductId() {
        return customerProductId;
    }

    public void setCustomerProductId(long customerProductId) {
        this.customerProductId = customerProductId;
    }

    public Locker getLocker() {
        return locker;
    }

    public void setLocker(Locker locker) {
        this.locker = locker;
    }

    /**
     * This is parsing the result from soap service.
     * 
     * @param soapObject
     *            a soap object
     * @return {@link UniqueItem} object
     */
    public static UniqueItem getDTOFromSoap(SoapObject soapObject) {
        UniqueItem item = new UniqueItem();
        // Neither parser sets customer, so it must be assigned before the item is stored, because
        // its column does not allow null.
        item.setIdCode(Utils.safelyParseStringAttr(soapObject, "ID").getBytes());
        item.setCustomerProductId(Utils.safelyParseLongAttr(soapObject, "CP"));
        // The locker reference is made only when the LI attribute is present; otherwise locker
        // stays null.
        if (soapObject.hasAttribute("LI")) {
            item.setLocker(new Locker(Utils.safelyParseLongAttr(soapObject, "LI")));
        }
        return item;
    }

    /**
     * This parse the result from REST call from gson lib.
     * 
     * @param listUniqueItem
     *            list of unique items from rest call
     */
    public static void populateRestUniqueItem(List<UniqueItem> listUniqueItem) {
        for (UniqueItem uniqueItem : listUniqueItem) {
            // Each item must carry an ID value; if it is missing, idCodeTemp is null and getBytes
            // throws.
            uniqueItem.setIdCode(uniqueItem.idCodeTemp.getBytes());
            // Gson leaves lockerIDTemp at 0 when LI is absent, so only a positive id creates a
            // locker reference, built from that id alone.
            if (uniqueItem.lockerIDTemp > 0) {
                uniqueItem.setLocker(new Locker(uniqueItem.lockerIDTemp));
            }
        }
    }

    public static final String COLUMN_NAME_CUSTOMER = "customer_id";
    public static final String COLUMN_NAME_CUSTOMER_PRODUCT_ID = "customerProductId";
    public static final String COLUMN_NAME_LOCKER = "locker_id";

}
