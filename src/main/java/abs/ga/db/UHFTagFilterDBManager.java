/*
 * Gives data access for UHFTagFilter rows keyed by Long, adding nothing beyond the inherited
 * GaBaseDaoImpl operations; both constructors only pass their arguments to the superclass.
 */
package abs.ga.db;

import abs.ga.dao.GaBaseDaoImpl;
import abs.ga.dao.UHFTagFilter;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class UHFTagFilterDBManager extends GaBaseDaoImpl<UHFTagFilter, Long> {

	public UHFTagFilterDBManager(ConnectionSource connectionSource,Class<UHFTagFilter> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	public UHFTagFilterDBManager(Class<UHFTagFilter> dataClass)
			throws SQLException {
		super(dataClass);
	}
	
}
