/*
 * Finds web users by username and reads two settings, the remember-credentials flag and the PDA
 * settings password, from whichever web user row an unfiltered query returns first.
 */
package abs.ga.db;

import abs.ga.GaLog;
import abs.ga.dao.GaBaseDaoImpl;
import abs.ga.dao.WebUser;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class WebUserDBManager extends GaBaseDaoImpl<WebUser, Long> {
	
	private static final String TAG = WebUserDBManager.class.getName();
	
	public WebUserDBManager(ConnectionSource connectionSource,Class<WebUser> dataClass)
			throws SQLException {
		super(connectionSource, dataClass);
	}

	public WebUserDBManager(Class<WebUser> dataClass)
			throws SQLException {
		super(dataClass);
	}
	
	/**
	 * Get WebUser object by username
	 * @param username username
	 * @return	WebUser object if found, null if not
	 */
	public WebUser getWebUserByUsername(String username){
		WebUser webUser = null;
		List<WebUser> users = null;
		try {
			users = queryForEq("username", username);
		} catch (SQLException e) {
			// A query failure is logged at debug level and the method then returns null, the same
			// as for an unknown username; if several users share the username only the first
			// returned is used.
			GaLog.d(TAG, e.getMessage());
		}
		
		if (users != null) {
			if (!users.isEmpty()) {
				webUser = users.get(0);
			}
		}
		
		return webUser;
	}

	public boolean isAllowRememberCredentials() throws SQLException {
		boolean remember = false;
		// The query has no where clause, so the flag comes from the first stored web user whatever
		// its username; with no users stored it is false.
		PreparedQuery<WebUser> preparedQuery = queryBuilder().prepare();
		WebUser w = queryForFirst(preparedQuery);
		if (w != null) {
			remember = w.isAllowRememberCredentials();
		}
		return remember;
	}
	
	public String getPDASettingsPassword() throws SQLException {
		String password = null;
		// Reads the same first stored web user as isAllowRememberCredentials; returns null when
		// the table is empty.
		PreparedQuery<WebUser> preparedQuery = queryBuilder().prepare();
		WebUser w = queryForFirst(preparedQuery);
		if (w != null) {
			password = w.getPdaSettingsPassword();
		}
		return password;
	}
}
