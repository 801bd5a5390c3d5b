/*
 * Room entity for the cache table that maps the package and filepath columns; the one-argument
 * constructor derives a default cache path.
 */
package app.cache;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

@Entity(tableName = "cache")
public class CacheEntry {
    @ColumnInfo(name = "package")
    public String packageName;

    @ColumnInfo(name = "filepath")
    public String filePath;

    /**
     * Marked ignored so that Room builds rows with the five-argument constructor.
     */
    @Ignore
    public CacheEntry(String pkg) {
        this.packageName = pkg;
        // Uses the field just assigned, so package a.b gives /Android/data/a.b/cache.
        this.filePath = "/Android/data/" + packageName + "/cache";
    }

    public CacheEntry(@NonNull int id, String pkg, String cn_name, String en_name, String filepath) {
        this.packageName = pkg;
        this.filePath = filepath;
    }

    public void setTimestamp(long ts) {
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPackageName() {
        return packageName;
    }

}
