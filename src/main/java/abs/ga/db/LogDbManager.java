/*
 * Gives access to LogDb rows, keyed by a Long id, adding nothing to GaBaseDaoImpl.
 */
package abs.ga.db;

import abs.ga.dao.GaBaseDaoImpl;
import abs.ga.dao.LogDb;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Database manager class to manage LogDb objects.
 * 
 */
public class LogDbManager extends GaBaseDaoImpl<LogDb, Long> {

	public LogDbManager(Class<LogDb> dataClass) throws SQLException {
		super(dataClass);
	}

	/**
	 * The entity class is fixed here, so only a connection source is needed.
	 */
	public LogDbManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, LogDb.class);
	}
}
