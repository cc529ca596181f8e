/*
 * Gives data access for WebUserDepartment rows keyed by Long with no methods beyond the inherited
 * GaBaseDaoImpl ones; each constructor passes its arguments straight to the superclass.
 */
package abs.ga.db;

import abs.ga.dao.GaBaseDaoImpl;
import abs.ga.dao.WebUserDepartment;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class WebUserDepartmentDBManager extends GaBaseDaoImpl<WebUserDepartment, Long> {

	public WebUserDepartmentDBManager(ConnectionSource connectionSource,Class<WebUserDepartment> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	public WebUserDepartmentDBManager(Class<WebUserDepartment> dataClass)
			throws SQLException {
		super(dataClass);
	}
	
}
