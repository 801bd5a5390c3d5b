/*
 * Room's open helper for CacheDatabase. When the file is first created it builds the cache table,
 * an index on package, and Room's master table stamped with IDENTITY_HASH. On each open it passes
 * the connection to the invalidation tracker. cacheDao lazily creates one CacheDaoImpl that all
 * callers share, and clearAllTables empties the table and then compacts the file.
 */
package app.cache;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * Room's implementation of CacheDatabase: creates the cache table on first open and hands out
 * CacheDaoImpl.
 */
public final class CacheDatabase_Impl extends CacheDatabase {

    /**
     * Written into room_master_table on creation, and passed to RoomOpenHelper as both the
     * identity hash and the legacy hash it checks on open.
     */
    private static final String IDENTITY_HASH = "5f0c2a4e9b7d4c31a8e6f2d1b3c5a7e9";

    /**
     * Volatile so the unlocked first check in cacheDao sees a fully built instance that another
     * thread created.
     */
    private volatile CacheDao _cacheDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1; RoomOpenHelper calls this delegate when the file is created, opened or
        // checked.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cache` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package` TEXT, `cn_name` TEXT, `en_name` TEXT, `filepath` TEXT)");
                // The index serves queries that select a package's rows.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_cache_package` ON `cache` (`package`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{IDENTITY_HASH});
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `cache`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open connection in the base class before the invalidation tracker is
                // set up on it.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks only the cache table, with no views and no shadow tables.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "cache");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `cache`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Sits in finally, so even a failed delete still checkpoints the write-ahead log;
            // VACUUM runs only outside a transaction, because SQLite refuses it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CacheDao cacheDao() {
        if (_cacheDao != null) {
            return _cacheDao;
        }
        // Double-checked locking: at most one CacheDaoImpl is created, even when threads race
        // here.
        synchronized (this) {
            if (_cacheDao == null) {
                _cacheDao = new CacheDaoImpl(this);
            }
            return _cacheDao;
        }
    }
}
