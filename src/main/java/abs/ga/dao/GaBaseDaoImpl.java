package abs.ga.dao;

import abs.ga.GaLog;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Generic DAO base class. Operations common to all entities are implemented
 * here; errors are logged instead of thrown.
 */
public class GaBaseDaoImpl<T, I> extends BaseDaoImpl<T, I> {

    /**
     * Callers must attach a ConnectionSource before the first query; this constructor leaves it
     * unset.
     */
    protected GaBaseDaoImpl(Class<T> dataClass) throws SQLException {
        super(dataClass);
    }

    protected GaBaseDaoImpl(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Every override below swallows exceptions and logs them under the entity class name, so
     * callers must check the return value: -1 for counts, null for queries.
     */
    @Override
    public int create(final T data) {
        try {
            return super.create(data);
        } catch (final SQLException se) {
            GaLog.e(dataClass.getName(), "SQL Exception during create ", se);
        } catch (final Exception e) {
            GaLog.e(dataClass.getName(), "Exception during create ", e);
        }

        // A failed create returns -1 rather than 0, so "nothing written" and "error" can be told
        // apart.
        return OPERATION_FAILED;
    }

    @Override
    public int delete(final T data) {
        try {
            return super.delete(data);
        } catch (final SQLException se) {
            GaLog.e(dataClass.getName(), "SQL Exception during delete ", se);
        } catch (final Exception e) {
            GaLog.e(dataClass.getName(), "Exception during delete ", e);
        }

        return OPERATION_FAILED;
    }

    @Override
    public int update(final T data) {
        try {
            return super.update(data);
        } catch (final SQLException se) {
            GaLog.e(dataClass.getName(), "SQL Exception during update ", se);
        } catch (final Exception e) {
            GaLog.e(dataClass.getName(), "Exception during update ", e);
        }

        return OPERATION_FAILED;
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(final T data) {
        try {
            return super.createOrUpdate(data);
        } catch (final SQLException se) {
            GaLog.e(dataClass.getName(), "SQL Exception during createOrUpdate ", se);
        } catch (final Exception e) {
            GaLog.e(dataClass.getName(), "Exception during createOrUpdate ", e);
        }

        // A failure reports neither created nor updated, with 0 rows changed, the same as a no-op.
        return new CreateOrUpdateStatus(false, false, 0);
    }

    @Override
    public List<T> queryForAll() {
        try {
            return super.queryForAll();
        } catch (final SQLException se) {
            GaLog.e(dataClass.getName(), "SQL Exception during queryForAll ", se);
        } catch (final Exception e) {
            GaLog.e(dataClass.getName(), "Exception during queryForAll ", e);
        }

        // Returns null on failure, not an empty list; callers must null-check before iterating.
        return null;
    }

    /**
     * This is to delete all records from one table.
     */
    public void deleteAllRecords() {
        try {
            // Clears every row in the table through TableUtils, not through this DAO's delete, so
            // delete() and its -1 failure value are bypassed.
            TableUtils.clearTable(connectionSource, dataClass);
        } catch (final SQLException se) {
            GaLog.e(dataClass.getName(), "SQL Exception during deleteAllRecords", se);
        } catch (final Exception e) {
            GaLog.e(dataClass.getName(), "Exception during deleteAllRecords", e);
        }
    }

    /**
     * This is to create or update a list of entities in batches instead of one
     * by one. This is efficient instead of one by one for a big size list of
     * entities
     * 
     * @param listOfEntities
     *            a list of entities.
     */
    public void createOrUpdateListOfRecordsInBatch(final List<T> listOfEntities) {
        // Each createOrUpdate inside the batch already catches its own exceptions, so one bad
        // entity is logged and skipped while the rest of the batch still runs.
        try {
            callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() {
                    // A null list throws inside call() and is caught and logged below; an empty
                    // list does nothing.
                    for (final T entity : listOfEntities) {
                        createOrUpdate(entity);
                    }
                    return null;
                }
            });
        } catch (final SQLException se) {
            GaLog.e(dataClass.getName(), "SQL Exception during createOrUpdateListOfRecordsInBatch", se);
        } catch (final Exception e) {
            GaLog.e(dataClass.getName(), "Exception during createOrUpdateListOfRecordsInBatch", e);
        }
    }

    /**
     * This is to create a list of entities in batches instead of one by one.
     * This is efficient instead of one by one for a big size list of entities
     * 
     * @param listOfEntities
     *            a list of entities.
     */
    public void createListOfRecordsInBatch(final List<T> listOfEntities) {
        // As with the create-or-update batch, per-row failures are logged inside create() and do
        // not stop the batch; the log text below names the other batch method.
        try {
            callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() {
                    for (final T entity : listOfEntities) {
                        create(entity);
                    }
                    return null;
                }
            });
        } catch (final SQLException se) {
            GaLog.e(dataClass.getName(), "SQL Exception during createOrUpdateListOfRecordsInBatch", se);
        } catch (final Exception e) {
            GaLog.e(dataClass.getName(), "Exception during createOrUpdateListOfRecordsInBatch", e);
        }
    }

    /**
     * This is to update a list of entities in batches instead of one by one.
     * This is efficient instead of one by one for a big size list of entities
     * 
     * @param listOfEntities
     *            a list of entities.
     */
    public void updateListOfRecordsInBatch(final List<T> listOfEntities) {
        try {
            callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() {
                    // Each update() returns -1 on failure and the result is ignored, so callers
                    // cannot tell which rows failed.
                    for (final T entity : listOfEntities) {
                        update(entity);
                    }
                    return null;
                }
            });
        } catch (final SQLException se) {
            GaLog.e(dataClass.getName(), "SQL Exception during updateListOfRecordsInBatch", se);
        } catch (final Exception e) {
            GaLog.e(dataClass.getName(), "Exception during updateListOfRecordsInBatch", e);
        }
    }

    @Override
    public T queryForId(I id) {
        try {
            return super.queryForId(id);
        } catch (final SQLException se) {
            // The log text names another method; the return is null both when the id is absent and
            // on error.
            GaLog.e(dataClass.getName(), "SQL Exception during updateListOfRecords", se);
        } catch (final Exception e) {
            GaLog.e(dataClass.getName(), "Exception during updateListOfRecords", e);
        }

        return null;
    }

    @Override
    public void setObjectCache(boolean enabled) {
        try {
            super.setObjectCache(enabled);
        } catch (final SQLException se) {
            GaLog.e(dataClass.getName(), "SQL Exception during setObjectCache ", se);
        } catch (final Exception e) {
            GaLog.e(dataClass.getName(), "Exception during setObjectCache ", e);
        }
    }

    /**
     * This is to get count of record of one table.
     */
    @Override
    public long countOf() {
        try {
            return super.countOf();
        } catch (final SQLException se) {
            GaLog.e(dataClass.getName(), "SQL Exception during countOf ", se);
        } catch (final Exception e) {
            GaLog.e(dataClass.getName(), "Exception during countOf ", e);
        }
        // Returns -1 on failure, so a result below zero means the count is unknown, not an empty
        // table.
        return OPERATION_FAILED;
    }

    private static final int OPERATION_FAILED = -1;
}
