/*
 * Removes every link row that points to one web user: it fetches the rows whose webuser_id
 * matches, then deletes them as one batch when the list is not empty. An SQLException is logged
 * and not rethrown, so a caller cannot tell a failed delete from having nothing to delete.
 */
package abs.ga.db;

import abs.ga.GaLog;
import abs.ga.dao.GaBaseDaoImpl;
import abs.ga.dao.WebUser;
import abs.ga.dao.WebUserCustomer;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class WebUserCustomerDBManager extends GaBaseDaoImpl<WebUserCustomer, Long> {
	
	private static final String TAG = WebUserCustomerDBManager.class.getName();

	public WebUserCustomerDBManager(ConnectionSource connectionSource,Class<WebUserCustomer> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	public WebUserCustomerDBManager(Class<WebUserCustomer> dataClass)
			throws SQLException {
		super(dataClass);
	}

	public void deleteWebUserCustomers(WebUser webUser) {
		try {
			List<WebUserCustomer> webUserCustomers = queryForEq("webuser_id", webUser);
			if (webUserCustomers != null && !webUserCustomers.isEmpty()) {
				delete(webUserCustomers);
			}
		} catch (SQLException e) {
			GaLog.e(TAG, e.getMessage(), e);
		}
	}
}
