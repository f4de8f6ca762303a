package app.limiter.data;

import android.database.Cursor;

import app.limiter.model.UserActivity;

import f.v.e0;
import f.v.q0;
import f.v.t0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UserActivityDaoImpl implements UserActivityDao {
  public final q0 database;

  public final e0<UserActivity> __insertionAdapterOfUserActivity;

  public UserActivityDaoImpl(q0 __db) {
    this.database = __db;
    this.__insertionAdapterOfUserActivity = new e0<UserActivity>(__db) {
      @Override
      public String d() {
        return "INSERT OR ABORT INTO `UserActivity` (`id`,`timeStamp`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void g(f.x.a.f_2 statement, UserActivity entity) {
        statement.u(1, entity.id);
        if (entity.timestamp == null) {
          statement.y(2);
        } else {
          statement.u(2, entity.timestamp);
        }
      }
    };
  }

  @Override
  public void insertActivity(final UserActivity activity) {
    this.database.b();
    this.database.c();
    try {
      this.__insertionAdapterOfUserActivity.h(activity);
      this.database.y();
    } finally {
      this.database.g();
    }
  }

  @Override
  public List<UserActivity> getRecentActivities() {
    final String _sql = "Select * From UserActivity ORDER BY timeStamp ASC LIMIT 20";
    final t0 _statement = t0.a(_sql, 0);
    this.database.b();
    final Cursor _cursor = f.v.z0.c.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = f.v.z0.b.e(_cursor, "id");
      final int _cursorIndexOfTimestamp = f.v.z0.b.e(_cursor, "timeStamp");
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
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredClasses() {
    return Collections.emptyList();
  }
}
