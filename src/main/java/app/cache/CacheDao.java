/*
 * Declares the Room query that returns every cache row whose package column equals the given name.
 */
package app.cache;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CacheDao {
    @Query("SELECT * FROM cache WHERE package = :packageName")
    List<CacheEntry> findByPackage(String packageName);

}
