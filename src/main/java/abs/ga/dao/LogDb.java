/*
 * ORMLite maps each instance to one row of the LogDb table, with LogDbManager as its DAO class.
 * Fields are set only through setters, and the database assigns the id on insert.
 */
package abs.ga.dao;

import abs.ga.db.LogDbManager;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One log entry written by GaLog.
 */
@DatabaseTable(tableName = "LogDb", daoClass = LogDbManager.class)
public class LogDb {

    /**
     * generatedId lets the database pick the key, so id stays null until the row is created.
     */
    @DatabaseField(generatedId = true)
    private Long id;

    @DatabaseField(dataType = DataType.STRING)
    private String tag;

    /**
     * LONG_STRING stores text without the default width limit of a STRING column.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String message;

    @DatabaseField(dataType = DataType.LONG_STRING)
    private String details;

    @DatabaseField(dataType = DataType.LONG)
    private long timestamp;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
