/*
 * Runs the package lookup against the cache table by hand. It binds the name to a pooled
 * statement, resolves each column position once, turns every cursor row into a CacheEntry, and
 * then closes the cursor and returns the statement to the pool.
 */
package app.cache;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDaoImpl implements CacheDao {
  public final RoomDatabase __db;

  public CacheDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<CacheEntry> findByPackage(String packageName) {
    final String _sql = "SELECT * FROM cache WHERE package = ?";
    // The pooled statement is sized for one argument and must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and since package = NULL is never true in SQL, the query then
    // returns an empty list.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    // Room rejects this blocking call when it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, so a missing column throws here rather than
      // on each row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "package");
      final int _cursorIndexOfCnName = CursorUtil.getColumnIndexOrThrow(_cursor, "cn_name");
      final int _cursorIndexOfEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "en_name");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
      final List<CacheEntry> _result = new ArrayList<CacheEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CacheEntry _item;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackage);
        final String _tmpCnName;
        _tmpCnName = _cursor.getString(_cursorIndexOfCnName);
        final String _tmpEnName;
        _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item = new CacheEntry(_tmp,_tmpPackageName,_tmpCnName,_tmpEnName,_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
