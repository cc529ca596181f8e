package abs.ga.db;

import abs.ga.GaLog;
import abs.ga.dao.GaBaseDaoImpl;
import abs.ga.dao.Locker;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Database manager class to manage Locker objects.
 * 
 */
public class LockerDBManager extends GaBaseDaoImpl<Locker, Long> {
    private static final String TAG = LockerDBManager.class.getName();

    public LockerDBManager(Class<Locker> dataClass) throws SQLException {
        super(dataClass);
    }

    public LockerDBManager(ConnectionSource connectionSource, Class<Locker> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

	/**
	 * Get locker for given lockerTrackingId and customerId.
	 * 
	 * @param lockerTrackingId
	 *                locker tracking id
	 * @param customerId
	 *                customer id
     * @return Locker for lockerTrackingId, customerId, or null if not found
     */
	public Locker getLocker(String lockerTrackingId, long customerId) {
        Locker locker = null;
		try {
			QueryBuilder<Locker, Long> queryBuilder = queryBuilder();
			Where<Locker, Long> where = queryBuilder.where();
			where.eq("lockerTrackingId", lockerTrackingId).and();
			where.eq("customerId", customerId);
            locker = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			GaLog.e(TAG, "", e);
		}

        return locker;
	}

	/**
	 * Delete all Lockers of given customer.
	 * 
	 * @param customerId
	 *                long customer ID
	 * @throws SQLException
	 */
	public void deleteLockersForCustomer(long customerId) throws SQLException {
		// Deletes every locker whose customerId matches; an unknown id deletes nothing.
		DeleteBuilder<Locker, Long> deleteBuilder = this.deleteBuilder();
		Where<Locker, Long> where = deleteBuilder.where();
		where.eq("customerId", customerId);
		deleteBuilder.delete();
	}
}
