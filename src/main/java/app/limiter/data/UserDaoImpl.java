/*
 * Maps UserRecord to the `User` table, storing blockCount in `blockCounter` and blockUntil in
 * `blockTHRU`. Insert and update each run in their own transaction. getUser reads at most one row,
 * so callers treat the table as holding a single user.
 */
package app.limiter.data;

import android.database.Cursor;

import app.limiter.model.UserRecord;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class UserDaoImpl implements UserDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<UserRecord> __insertionAdapterOfUserRecord;

  public final EntityDeletionOrUpdateAdapter<UserRecord> __updateAdapterOfUserRecord;

  public UserDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.__insertionAdapterOfUserRecord = new EntityInsertionAdapter<UserRecord>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif so the database assigns the id. A duplicate id
        // aborts the insert with an exception.
        return "INSERT OR ABORT INTO `User` (`id`,`blockCounter`,`blockTHRU`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserRecord entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.blockCount);
        // A null blockUntil is stored as SQL NULL.
        if (entity.blockUntil == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.blockUntil);
        }
      }
    };
    this.__updateAdapterOfUserRecord = new EntityDeletionOrUpdateAdapter<UserRecord>(__db) {
      @Override
      public String createQuery() {
        // The id is bound both as the new value and as the WHERE key. A record whose id matches no
        // row updates nothing and raises no error.
        return "UPDATE OR ABORT `User` SET `id` = ?,`blockCounter` = ?,`blockTHRU` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserRecord entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.blockCount);
        if (entity.blockUntil == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.blockUntil);
        }
        statement.bindLong(4, entity.id);
      }
    };
  }

  @Override
  public void insertUser(final UserRecord user) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.__insertionAdapterOfUserRecord.insert(user);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateUser(final UserRecord user) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle binds the entity and executes the update statement. Rollback on failure works the
      // same way as in insertUser.
      this.__updateAdapterOfUserRecord.handle(user);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public UserRecord getUser() {
    // Limit 1 without ORDER BY returns some single row. The code assumes at most one row exists.
    final String _sql = "Select * From User Limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBlockCount = CursorUtil.getColumnIndexOrThrow(_cursor, "blockCounter");
      final int _cursorIndexOfBlockUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "blockTHRU");
      final UserRecord _result;
      // An empty table yields null, which BlockLimiter uses as its cue to insert a default row.
      if(_cursor.moveToFirst()) {
        _result = new UserRecord();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.blockCount = _cursor.getInt(_cursorIndexOfBlockCount);
        // A NULL `blockTHRU` is read back as a null Long.
        if (_cursor.isNull(_cursorIndexOfBlockUntil)) {
          _result.blockUntil = null;
        } else {
          _result.blockUntil = _cursor.getLong(_cursorIndexOfBlockUntil);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredClasses() {
    return Collections.emptyList();
  }
}
