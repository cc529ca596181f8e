/*
 * Opens the app's single SQLite database through ORMLite and manages it. On first open it creates
 * the entity tables, and whenever the stored version differs from DATABASE_VERSION it drops all of
 * them and creates them again; each writable connection gets foreign key checks. One shared helper
 * is reached through init or getInstance, and it hands out one DAO per entity, built on first
 * request, kept in a field and run with its object cache on. clearAllTables empties those caches
 * and then deletes rows, so cached objects go away together with their rows.
 */
package abs.ga.db;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.dao.Customer;
import abs.ga.dao.CustomerProduct;
import abs.ga.dao.DevicePreferences;
import abs.ga.dao.LastUserProperties;
import abs.ga.dao.Locker;
import abs.ga.dao.LogDb;
import abs.ga.dao.ScanTransaction;
import abs.ga.dao.UHFTagFilter;
import abs.ga.dao.UniqueItem;
import abs.ga.dao.WebUser;
import abs.ga.dao.WebUserCustomer;
import abs.ga.dao.WebUserDepartment;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getName();

	/**
	 * Name of the database file on the device; a different name opens a new, empty database.
	 */
	private static final String DATABASE_NAME = "garmentAssistDB";
	/**
	 * Raising this value erases stored data: a device that holds version 4 and opens with 5
	 * reaches onUpgrade, which drops and recreates every table.
	 */
	public static final int DATABASE_VERSION = 5;

	/**
	 * Each DAO field starts null and its getter fills it on the first call. If creation fails the
	 * field stays null, so that getter returns null and tries again on its next call.
	 */
	private LogDbManager logDbDAO = null;
    private UniqueItemDBManager uniqueItemDbDAO = null;
	private WebUserDBManager webUserDbDAO = null;
	private WebUserCustomerDBManager webUserCustomerDbDAO = null;
	private WebUserDepartmentDBManager webUserDepartmentDbDAO = null;
	private CustomerDBManager customerDbDAO = null;
	private CustomerProductDBManager customerProductDbDAO = null;
	private ScanTransactionDBManager scanTransactionDbDAO = null;
	private DevicePreferencesDBManager devicePreferencesDbDAO = null;
    private LastUserPropertiesDBManager lastUserPropertiesDbDAO = null;
    private UHFTagFilterDBManager uhfTagFilterDbDAO = null;
	private LockerDBManager lockerDbDAO = null;

	/**
	 * The shared helper, set by init or by the first getInstance call and never reset here.
	 */
	private static DatabaseHelper helperInstance = null;

	public DatabaseHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Builds the helper from the given context only if none exists yet; later calls do nothing, so
	 * the first context passed in is the one kept.
	 */
	public static void init(Context context) {
		if (helperInstance == null) {
			helperInstance = new DatabaseHelper(context);
		}
	}

	/**
	 * If init was not called first, it falls back to the application context. Creation is lazy and
	 * has no locking.
	 */
	public static DatabaseHelper getInstance() {
		if (helperInstance == null) {
			helperInstance = new DatabaseHelper(GarmentAssistantApp.getContext());
		}
		return helperInstance;
	}

	/**
	 * Create database tables based on provided DAO classes.
	 * 
	 * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase,
	 *      ConnectionSource)
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// createTable, unlike createTableIfNotExists, fails on a table that already exists. It
		// runs here only on a fresh database or after onUpgrade has dropped every table, so it
		// meets none.
		try {
			TableUtils.createTable(connectionSource, LogDb.class);
			TableUtils.createTable(connectionSource, Customer.class);
			TableUtils.createTable(connectionSource, WebUser.class);
			TableUtils.createTable(connectionSource, WebUserCustomer.class);
			TableUtils.createTable(connectionSource, WebUserDepartment.class);
			TableUtils.createTable(connectionSource, UniqueItem.class);
			TableUtils.createTable(connectionSource, CustomerProduct.class);
			TableUtils.createTable(connectionSource, ScanTransaction.class);
			TableUtils.createTable(connectionSource, DevicePreferences.class);
            TableUtils.createTable(connectionSource, LastUserProperties.class);
            TableUtils.createTable(connectionSource, UHFTagFilter.class);
			TableUtils.createTable(connectionSource, Locker.class);
        } catch (SQLException e) {
			// This catch is android.database.SQLException; java.sql.SQLException from TableUtils
			// comes to the next one. Both are rethrown, so the creation is rolled back and runs
			// again on the next open, rather than the version being set over missing tables.
			GaLog.e(TAG, "Can't create database", e);
			throw new RuntimeException(e);
        } catch (Exception e) {
            GaLog.e(TAG, "Can't create database", e);
            throw new RuntimeException(e);
        }
	}

	/**
	 * This method is called when database is upgraded like modifying the table
	 * columns etc.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		// Only java.sql.SQLException from dropTables is caught here and logged. The
		// RuntimeException that onCreate throws passes on to the caller.
		try {
            // Any difference counts, a downgrade as well as an upgrade, and either one discards
            // all rows.
            if (oldVersion != newVersion) {
                // on any version change all tables are dropped and created again
                dropTables();
                onCreate(db, cs);
            }
		} catch (java.sql.SQLException e) {
			GaLog.e(TAG, "SQLexception during onUpgrade", e);
		}
	}

	/**
	 * Validate relationships: without this, we're not validating foreign key in database.
	 * 
	 * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onOpen(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	/**
	 * Same pattern as every getter below: the DAO is built through DaoManager on the first call
	 * and then reused. With the object cache on, reading a row by id twice returns the same Java
	 * object, so a change made to that object is visible to every holder. On error it logs and
	 * returns null.
	 */
	public LogDbManager getLogDbManager() {
		if (this.logDbDAO == null) {
			try {
				// DaoManager produces the DAO for the LogDb entity, and it is assigned to this
				// manager type.
				this.logDbDAO = DaoManager.createDao(this.getConnectionSource(), LogDb.class);
				this.logDbDAO.setObjectCache(true);
            } catch (java.sql.SQLException e) {
				GaLog.e(TAG, "SQLexception during getLogDbManager", e);
            } catch (Exception e) {
                GaLog.e(TAG, "exception during getLogDbManager", e);
            }
		}
		return this.logDbDAO;
	}

    /**
     * Serves UniqueItem rows, the table that the raw join in CustomerProductDBManager reads for
     * customer and locker.
     */
    public UniqueItemDBManager getUniqueItemDbManager() {
        if (this.uniqueItemDbDAO == null) {
			try {
                this.uniqueItemDbDAO = DaoManager.createDao(this.getConnectionSource(), UniqueItem.class);
				this.uniqueItemDbDAO.setObjectCache(true);
            } catch (java.sql.SQLException e) {
                GaLog.e(TAG, "SQLexception during getUniqueItemDbManager", e);
            } catch (Exception e) {
                GaLog.e(TAG, "exception during getUniqueItemDbManager", e);
            }
		}
        return this.uniqueItemDbDAO;
	}

	/**
	 * The Customer DAO, keyed by Long; a CustomerProduct query passes Customer objects to it as
	 * foreign values.
	 */
	public CustomerDBManager getCustomerDbManager() {
		if (this.customerDbDAO == null) {
			try {
				this.customerDbDAO = DaoManager.createDao(this.getConnectionSource(), Customer.class);
				this.customerDbDAO.setObjectCache(true);
            } catch (java.sql.SQLException e) {
				GaLog.e(TAG, "SQLexception during getCustomerDbManager", e);
            } catch (Exception e) {
                GaLog.e(TAG, "exception during getCustomerDbManager", e);
            }
		}
		return this.customerDbDAO;
	}

    /**
     * The WebUser DAO, built lazily and cached like the others.
     */
    public WebUserDBManager getWebUserDbManager() {
        if (this.webUserDbDAO == null) {
			try {
                this.webUserDbDAO = DaoManager.createDao(this.getConnectionSource(), WebUser.class);
				this.webUserDbDAO.setObjectCache(true);
            } catch (java.sql.SQLException e) {
                GaLog.e(TAG, "SQLexception during getWebUserDbManager", e);
            } catch (Exception e) {
                GaLog.e(TAG, "exception during getWebUserDbManager", e);
            }
		}
        return this.webUserDbDAO;
	}

    /**
     * The WebUserCustomer DAO, built lazily and cached like the others.
     */
    public WebUserCustomerDBManager getWebUserCustomerDbManager() {
        if (this.webUserCustomerDbDAO == null) {
			try {
                this.webUserCustomerDbDAO = DaoManager.createDao(this.getConnectionSource(), WebUserCustomer.class);
				this.webUserCustomerDbDAO.setObjectCache(true);
            } catch (java.sql.SQLException e) {
                GaLog.e(TAG, "SQLexception during getWebUserCustomerDbManager", e);
            } catch (Exception e) {
                GaLog.e(TAG, "exception during getWebUserCustomerDbManager", e);
            }
		}
        return this.webUserCustomerDbDAO;
	}

    /**
     * The WebUserDepartment DAO, built lazily and cached like the others.
     */
    public WebUserDepartmentDBManager getWebUserDepartmentDbManager() {
        if (this.webUserDepartmentDbDAO == null) {
			try {
                this.webUserDepartmentDbDAO = DaoManager.createDao(this.getConnectionSource(), WebUserDepartment.class);
				this.webUserDepartmentDbDAO.setObjectCache(true);
            } catch (java.sql.SQLException e) {
                GaLog.e(TAG, "SQLexception during getWebUserDepartmentDbManager", e);
            } catch (Exception e) {
                GaLog.e(TAG, "exception during getWebUserDepartmentDbManager", e);
            }
		}
        return this.webUserDepartmentDbDAO;
    }

	/**
	 * The ScanTransaction DAO, built lazily and cached like the others.
	 */
	public ScanTransactionDBManager getScanTransactionDbManager() {
		if (this.scanTransactionDbDAO == null) {
			try {
				this.scanTransactionDbDAO = DaoManager.createDao(this.getConnectionSource(), ScanTransaction.class);
				this.scanTransactionDbDAO.setObjectCache(true);
            } catch (java.sql.SQLException e) {
				GaLog.e(TAG, "SQLexception during getScanTransactionDbManager", e);
            } catch (Exception e) {
                GaLog.e(TAG, "exception during getScanTransactionDbManager", e);
            }
		}
		return this.scanTransactionDbDAO;
	}

	/**
	 * Returns the CustomerProductDBManager with its customer and locker queries, built on first
	 * use.
	 */
	public CustomerProductDBManager getCustomerProductDbManager() {
		if (this.customerProductDbDAO == null) {
			try {
				this.customerProductDbDAO = DaoManager.createDao(this.getConnectionSource(), CustomerProduct.class);
				this.customerProductDbDAO.setObjectCache(true);
            } catch (java.sql.SQLException e) {
				GaLog.e(TAG, "SQLexception during getCustomerProductDbManager", e);
            } catch (Exception e) {
                GaLog.e(TAG, "exception during getCustomerProductDbManager", e);
            }
		}
		return this.customerProductDbDAO;
	}

	/**
	 * The DevicePreferences DAO. This entity is left out of clearTables and clearObjectCache, so
	 * its single row and cached object survive clearAllTables.
	 */
	public DevicePreferencesDBManager getDevicePreferencesDbManager() {
		if (this.devicePreferencesDbDAO == null) {
			try {
				this.devicePreferencesDbDAO = DaoManager.createDao(this.getConnectionSource(), DevicePreferences.class);
				this.devicePreferencesDbDAO.setObjectCache(true);
            } catch (java.sql.SQLException e) {
				GaLog.e(TAG, "SQLexception during getDevicePreferencesDbManager", e);
            } catch (Exception e) {
                GaLog.e(TAG, "exception during getDevicePreferencesDbManager", e);
            }
		}
		return this.devicePreferencesDbDAO;
	}

    /**
     * Used by LastUserPropertiesDBManager.getPropertyValue itself, so property lookups always go
     * through this cached instance.
     */
    public LastUserPropertiesDBManager getLastUserPropertiesDbManager() {
        if (this.lastUserPropertiesDbDAO == null) {
            try {
                this.lastUserPropertiesDbDAO = DaoManager.createDao(this.getConnectionSource(), LastUserProperties.class);
                this.lastUserPropertiesDbDAO.setObjectCache(true);
            } catch (java.sql.SQLException e) {
                GaLog.e(TAG, "SQLexception during getLastUserPropertiesDbManager", e);
            } catch (Exception e) {
                GaLog.e(TAG, "exception during getLastUserPropertiesDbManager", e);
            }
        }
        return this.lastUserPropertiesDbDAO;
    }

    /**
     * The UHFTagFilter DAO, built lazily and cached like the others.
     */
    public UHFTagFilterDBManager getUHFTagFilterDbManager() {
        if (this.uhfTagFilterDbDAO == null) {
            try {
                this.uhfTagFilterDbDAO = DaoManager.createDao(this.getConnectionSource(), UHFTagFilter.class);
                this.uhfTagFilterDbDAO.setObjectCache(true);
            } catch (java.sql.SQLException e) {
                GaLog.e(TAG, "SQLexception during getUHFTagFilterDbManager", e);
            } catch (Exception e) {
                GaLog.e(TAG, "exception during getUHFTagFilterDbManager", e);
            }
        }
        return this.uhfTagFilterDbDAO;
    }

	/**
	 * The Locker DAO, built lazily and cached like the others.
	 */
	public LockerDBManager getLockerDbManager() {
		if (this.lockerDbDAO == null) {
			try {
				this.lockerDbDAO = DaoManager.createDao(this.getConnectionSource(), Locker.class);
				this.lockerDbDAO.setObjectCache(true);
			} catch (java.sql.SQLException e) {
				GaLog.e(TAG, "SQLexception during getLockerDbManager", e);
			} catch (Exception e) {
				GaLog.e(TAG, "exception during getLockerDbManager", e);
			}
		}
		return this.lockerDbDAO;
	}

    /**
     * Both steps are needed. Without the cache clear, a later queryForId could hand back a cached
     * object whose row was deleted. A failure in clearTables leaves the tables cleared up to the
     * failing one, with their caches already emptied.
     */
    public void clearAllTables() throws java.sql.SQLException {
        clearObjectCache();
        clearTables();
    }

    /**
     * Deletes the rows but keeps the tables. DevicePreferences is not in this list, so device
     * settings outlive a clear while dropTables removes them.
     */
    private void clearTables() throws java.sql.SQLException {
        TableUtils.clearTable(this.connectionSource, LogDb.class);
        TableUtils.clearTable(this.connectionSource, Customer.class);
        TableUtils.clearTable(this.connectionSource, WebUser.class);
        TableUtils.clearTable(this.connectionSource, WebUserCustomer.class);
        TableUtils.clearTable(this.connectionSource, WebUserDepartment.class);
        TableUtils.clearTable(this.connectionSource, UniqueItem.class);
        TableUtils.clearTable(this.connectionSource, CustomerProduct.class);
        TableUtils.clearTable(this.connectionSource, ScanTransaction.class);
        TableUtils.clearTable(this.connectionSource, LastUserProperties.class);
        TableUtils.clearTable(this.connectionSource, UHFTagFilter.class);
        TableUtils.clearTable(this.connectionSource, Locker.class);
    }

	/**
	 * The last argument, true, lets a missing table be skipped instead of stopping the run, so a
	 * database created before some table existed can still be rebuilt.
	 */
	private void dropTables() throws java.sql.SQLException {
		TableUtils.dropTable(this.connectionSource, LogDb.class, true);
		TableUtils.dropTable(this.connectionSource, Customer.class, true);
		TableUtils.dropTable(this.connectionSource, WebUser.class, true);
        TableUtils.dropTable(this.connectionSource, WebUserCustomer.class, true);
        TableUtils.dropTable(this.connectionSource, WebUserDepartment.class, true);
        TableUtils.dropTable(this.connectionSource, UniqueItem.class, true);
		TableUtils.dropTable(this.connectionSource, CustomerProduct.class, true);
		TableUtils.dropTable(this.connectionSource, ScanTransaction.class, true);
		TableUtils.dropTable(this.connectionSource, DevicePreferences.class, true);
        TableUtils.dropTable(this.connectionSource, LastUserProperties.class, true);
        TableUtils.dropTable(this.connectionSource, UHFTagFilter.class, true);
		TableUtils.dropTable(this.connectionSource, Locker.class, true);
	}

    /**
     * Each getter creates its DAO if it has not been made yet, so this can build DAOs only to
     * clear their caches. It covers the same entities as clearTables.
     */
    private void clearObjectCache() {
        getLogDbManager().clearObjectCache();
        getCustomerDbManager().clearObjectCache();
        getWebUserDbManager().clearObjectCache();
        getWebUserCustomerDbManager().clearObjectCache();
        getWebUserDepartmentDbManager().clearObjectCache();
        getUniqueItemDbManager().clearObjectCache();
        getCustomerProductDbManager().clearObjectCache();
        getScanTransactionDbManager().clearObjectCache();
        getLastUserPropertiesDbManager().clearObjectCache();
        getUHFTagFilterDbManager().clearObjectCache();
        getLockerDbManager().clearObjectCache();
    }
}
