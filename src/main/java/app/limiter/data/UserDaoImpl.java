package app.limiter.data;

import android.database.Cursor;

import app.limiter.model.UserRecord;

import f.v.d0;
import f.v.e0;
import f.v.q0;
import f.v.t0;

import java.util.Collections;
import java.util.List;

public final class UserDaoImpl implements UserDao {
  public final q0 database;

  public final e0<UserRecord> __insertionAdapterOfUserRecord;

  public final d0<UserRecord> __updateAdapterOfUserRecord;

  public UserDaoImpl(q0 __db) {
    this.database = __db;
    this.__insertionAdapterOfUserRecord = new e0<UserRecord>(__db) {
      @Override
      public String d() {
        return "INSERT OR ABORT INTO `User` (`id`,`blockCounter`,`blockTHRU`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void g(f.x.a.f_2 statement, UserRecord entity) {
        statement.u(1, entity.id);
        statement.u(2, entity.blockCount);
        if (entity.blockUntil == null) {
          statement.y(3);
        } else {
          statement.u(3, entity.blockUntil);
        }
      }
    };
    this.__updateAdapterOfUserRecord = new d0<UserRecord>(__db) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `User` SET `id` = ?,`blockCounter` = ?,`blockTHRU` = ? WHERE `id` = ?";
      }

      @Override
      public void g(f.x.a.f_2 statement, UserRecord entity) {
        statement.u(1, entity.id);
        statement.u(2, entity.blockCount);
        if (entity.blockUntil == null) {
          statement.y(3);
        } else {
          statement.u(3, entity.blockUntil);
        }
        statement.u(4, entity.id);
      }
    };
  }

  @Override
  public void insertUser(final UserRecord user) {
    this.database.b();
    this.database.c();
    try {
      this.__insertionAdapterOfUserRecord.h(user);
      this.database.y();
    } finally {
      this.database.g();
    }
  }

  @Override
  public void updateUser(final UserRecord user) {
    this.database.b();
    this.database.c();
    try {
      this.__updateAdapterOfUserRecord.h(user);
      this.database.y();
    } finally {
      this.database.g();
    }
  }

  @Override
  public UserRecord getUser() {
    final String _sql = "Select * From User Limit 1";
    final t0 _statement = t0.a(_sql, 0);
    this.database.b();
    final Cursor _cursor = f.v.z0.c.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = f.v.z0.b.e(_cursor, "id");
      final int _cursorIndexOfBlockCount = f.v.z0.b.e(_cursor, "blockCounter");
      final int _cursorIndexOfBlockUntil = f.v.z0.b.e(_cursor, "blockTHRU");
      final UserRecord _result;
      if(_cursor.moveToFirst()) {
        _result = new UserRecord();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.blockCount = _cursor.getInt(_cursorIndexOfBlockCount);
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
