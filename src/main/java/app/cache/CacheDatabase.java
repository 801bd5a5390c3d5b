/*
 * Entry point to the Room database of cache paths: open builds a new instance on each call, and
 * cacheDao hands out that instance's data-access object.
 */
package app.cache;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's cache-path database: table cache (_id, package, cn_name, en_name, filepath), one row
 * per known cache folder of a package, with paths relative to external storage. Room builds it
 * through CacheDatabase_Impl.
 */
public abstract class CacheDatabase extends RoomDatabase {

    public static final String NAME = "cache.db";

    /**
     * Opens the database, creating it on first use; the caller closes it.
     */
    public static CacheDatabase open(Context context) {
        // Uses the application context, so a held database instance keeps no activity alive.
        return Room.databaseBuilder(context.getApplicationContext(), CacheDatabase.class, NAME).build();
    }

    public abstract CacheDao cacheDao();
}
