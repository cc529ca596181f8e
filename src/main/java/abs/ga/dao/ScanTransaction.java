/*
 * Records a single scan event in the ScanTransaction table and prepares such events for a REST
 * upload. The local id, the customer foreign key and the export status are transient, so Gson
 * leaves them out of its output. populateAndGetRestScanTransactions merges matching entries. It
 * then copies each customer id into customerIDTemp, which Gson sends under the CU key.
 */
package abs.ga.dao;

import abs.ga.db.ScanTransactionDBManager;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(daoClass = ScanTransactionDBManager.class, tableName = "ScanTransaction")
public class ScanTransaction implements Serializable {

    /**
     * Generated by the database on insert; allowGeneratedIdInsert also lets a row keep an id that
     * is already set on the object.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.LONG, generatedId = true, allowGeneratedIdInsert = true)
    private transient long id;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING, columnName = COLUMN_NAME_IDCODE)
    @SerializedName("ID")
    private String idCode;

    @DatabaseField(canBeNull = false, columnDefinition = "long references Customer(customerId) on delete cascade", columnName = COLUMN_NAME_CUSTOMER, foreign = true, foreignAutoRefresh = true)
    private transient Customer customer;
    /**
     * Not a column; it only carries the customer id into the JSON, because the customer field
     * itself is transient.
     */
    @SerializedName("CU")
    private long customerIDTemp;

    @DatabaseField(dataType = DataType.LONG)
    private transient long customerProductId;

    @DatabaseField(columnName = COLUMN_NAME_LOCKERID, dataType = DataType.LONG)
    private long lockerID;

    @DatabaseField(canBeNull = false, dataType = DataType.SHORT, columnName = COLUMN_NAME_TRANSACTION_TYPE)
    @SerializedName("TT")
    private short transactionType;

    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    @SerializedName("TS")
    private long scanTimestamp;

    /**
     * Holds STATUS_NEW (0) or STATUS_EXPORTED (1). Because it is transient, it is stored locally
     * but never included in the upload.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER)
    private transient int exportStatus;

    @DatabaseField(columnName = COLUMN_NAME_DELIVERY, dataType = DataType.STRING)
    private String delivery;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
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

    public short getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(short transactionType) {
        this.transactionType = transactionType;
    }

    public long getScanTimestamp() {
        return scanTimestamp;
    }

    public void setScanTimestamp(long scanTimestamp) {
        this.scanTimestamp = scanTimestamp;
    }

    public int getExportStatus() {
        return exportStatus;
    }

    public void setExportStatus(int exportStatus) {
        this.exportStatus = exportStatus;
    }

    public long getLockerID() {
        return lockerID;
    }

    public void setLockerID(long lockerID) {
        this.lockerID = lockerID;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    /**
     * Merges the idCodes of equal transactions into one comma separated entry
     * and fills in the customer id for the REST call.
     * 
     * @param scanTransactions
     *            scan transactions in the local database.
     * @return the merged list of scan transactions.
     */
    public static List<ScanTransaction> populateAndGetRestScanTransactions(List<ScanTransaction> scanTransactions) {

        List<ScanTransaction> filteredList = new ArrayList<ScanTransaction>();

        // isAdded is reset for each input entry and records whether that entry was folded into an
        // entry already kept.
        boolean isAdded = false;
        for (ScanTransaction scanTransaction : scanTransactions) {
            isAdded = false;
            for (ScanTransaction transaction : filteredList) {
                // A match is decided by equals. The loop does not stop at the first match, so
                // every kept entry equal to this one receives its idCode.
                if (transaction.equals(scanTransaction)) {
                    // Appends in input order and changes the kept object: a kept idCode A,
                    // followed by matching entries B and C, gives A,B,C.
                    transaction.setIdCode(transaction.getIdCode() + ITEM_DELIMITER + scanTransaction.getIdCode());
                    isAdded = true;
                }
            }
            if (!isAdded) {
                // The first entry of each group is kept itself, not copied, so later merges also
                // change the caller's object.
                filteredList.add(scanTransaction);
            }
        }

        for (ScanTransaction transaction : filteredList) {
            // Every kept entry must have a customer set, because getCustomer is dereferenced
            // without a check.
            transaction.customerIDTemp = transaction.getCustomer().getCustomerId();
        }

        return filteredList;
    }

    private static final String ITEM_DELIMITER = ",";
    public static final short SCAN_TRANSACTION_INVENTORY = 1;
    public static final short SCAN_TRANSACTION_LOCKER_FEED = 6;

    public static final String COLUMN_NAME_IDCODE = "idCode";
    public static final String COLUMN_NAME_CUSTOMER = "customer_id";
    public static final String COLUMN_NAME_CUSTOMERPRODUCT = "customerProductId";
    public static final String COLUMN_NAME_CONSUMPTIONPOINT = "consumptionpoint_id";
    public static final String COLUMN_NAME_TRANSACTION_TYPE = "transactionType";
    public static final String COLUMN_NAME_DELIVERY = "delivery";
    public static final String COLUMN_NAME_LOCKERID = "lockerID";
    public static final int STATUS_NEW = 0;
    public static final int STATUS_EXPORTED = 1;

}
