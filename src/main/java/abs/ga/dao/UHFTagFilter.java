/*
 * Holds a tag-filter rule in the UHFTagFilter table. Gson reads it using the FI, PF, RP and RW
 * keys, and getDTOFromSoap reads it from a SOAP object with the same attribute names. Each rule
 * pairs a required scanPrefixFilter with an optional replacePrefix and replaceWith.
 */
package abs.ga.dao;

import abs.ga.db.UHFTagFilterDBManager;
import abs.ga.util.Utils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

@DatabaseTable(tableName = "UHFTagFilter", daoClass = UHFTagFilterDBManager.class)
public class UHFTagFilter implements Serializable {

    /**
     * The id comes from the server and is the primary key, stored in the column named by
     * COLUMN_UHF_TAG_READER_ID.
     */
    @DatabaseField(canBeNull = false, id = true, columnName = COLUMN_UHF_TAG_READER_ID, dataType = DataType.LONG)
    @SerializedName("FI")
    private long uhfTagFilterId;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    @SerializedName("PF")
    private String scanPrefixFilter;

    /**
     * Unlike scanPrefixFilter, both replacement columns may be null, so a rule can exist without a
     * replacement.
     */
    @DatabaseField(dataType = DataType.STRING)
    @SerializedName("RP")
    private String replacePrefix;

    @DatabaseField(dataType = DataType.STRING)
    @SerializedName("RW")
    private String replaceWith;

    public long getUhfTagFilterId() {
        return uhfTagFilterId;
    }

    public void setUhfTagFilterId(long uhfTagFilterId) {
        this.uhfTagFilterId = uhfTagFilterId;
    }

    public String getScanPrefixFilter() {
        return scanPrefixFilter;
    }

    public void setScanPrefixFilter(String scanPrefixFilter) {
        this.scanPrefixFilter = scanPrefixFilter;
    }

    public String getReplacePrefix() {
        return replacePrefix;
    }

    public void setReplacePrefix(String replacePrefix) {
        this.replacePrefix = replacePrefix;
    }

    public String getReplaceWith() {
        return replaceWith;
    }

    public void setReplaceWith(String replaceWith) {
        this.replaceWith = replaceWith;
    }

    /**
     * Builds a detached object field by field; nothing is saved until a DAO stores the result.
     */
    public static UHFTagFilter getDTOFromSoap(SoapObject soapObject) {
        UHFTagFilter uhfTagFilter = new UHFTagFilter();

        uhfTagFilter.setUhfTagFilterId(Utils.safelyParseLongAttr(soapObject, "FI"));
        uhfTagFilter.setScanPrefixFilter(Utils.safelyParseStringAttr(soapObject, "PF"));
        uhfTagFilter.setReplacePrefix(Utils.safelyParseStringAttr(soapObject, "RP"));
        uhfTagFilter.setReplaceWith(Utils.safelyParseStringAttr(soapObject, "RW"));

        return uhfTagFilter;
    }

    public static final String COLUMN_UHF_TAG_READER_ID = "UHFTagFilerId";

}
