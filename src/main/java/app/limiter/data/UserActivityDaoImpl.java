/*
 * Implements UserActivityDao on a Room database. Inserts go through a prepared insertion adapter
 * inside a transaction. Reads run a raw query and map each cursor row to a UserActivity. The
 * entity field timestamp is stored in the `timeStamp` column.
 */
package app.limiter.data;

import android.database.Cursor;

import app.limiter.model.UserActivity;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UserActivityDaoImpl implements UserActivityDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<UserActivity> __insertionAdapterOfUserActivity;

  public UserActivityDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.__insertionAdapterOfUserActivity = new EntityInsertionAdapter<UserActivity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the row id. OR ABORT makes an
        // insert with an existing id fail with an exception.
        return "INSERT OR ABORT INTO `UserActivity` (`id`,`timeStamp`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserActivity entity) {
        statement.bindLong(1, entity.id);
        // A null timestamp is bound as SQL NULL instead of being unboxed.
        if (entity.timestamp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.timestamp);
        }
      }
    };
  }

  @Override
  public void insertActivity(final UserActivity activity) {
    this.database.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back.
    this.database.beginTransaction();
    try {
      this.__insertionAdapterOfUserActivity.insert(activity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<UserActivity> getRecentActivities() {
    // The inner query picks the 20 newest rows and the outer query reorders them oldest first.
    // With fewer rows, all of them are returned. An empty table gives an empty list, not null.
    final String _sql = "Select * From (Select * From UserActivity ORDER BY timeStamp DESC LIMIT 20) ORDER BY timeStamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final List<UserActivity> _result = new ArrayList<UserActivity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserActivity _item;
        _item = new UserActivity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _item.timestamp = null;
        } else {
          _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This DAO needs no type converters, so the list is empty.
   */
  public static List<Class<?>> getRequiredClasses() {
    return Collections.emptyList();
  }
}
