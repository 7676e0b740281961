/*
 * Implements DeviceConnectionInfoDao on top of a RoomDatabase. Writes go through two objects
 * created once in the constructor: an insertion adapter that binds an entity's four columns, and a
 * shared DELETE statement. Each write runs in its own transaction. Both reads run the same SELECT
 * and map every cursor row back into a DeviceConnectionInfo, converting the stored Long timestamp
 * through LocalDateTimeConverter. getAllDevices wraps that mapping in LiveData so that it runs
 * again whenever the table changes.
 */
package com.example.codi.data.model.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.codi.data.LocalDateTimeConverter;
import com.example.codi.data.model.tbl.DeviceConnectionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceConnectionInfoDao_Impl implements DeviceConnectionInfoDao {
  private final RoomDatabase __db;

  // Reused for every insert; it compiles the INSERT once and binds each entity into it.
  private final EntityInsertionAdapter<DeviceConnectionInfo> __insertionAdapterOfDeviceConnectionInfo;

  // One compiled DELETE shared across calls; every acquire must be matched by a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAddress;

  public DeviceConnectionInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceConnectionInfo = new EntityInsertionAdapter<DeviceConnectionInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE matches the REPLACE strategy declared on the interface: a row that clashes on
        // a unique key is deleted and the new row is inserted in its place.
        return "INSERT OR REPLACE INTO `DeviceConnectionInfo` (`deviceAddress`,`deviceName`,`devicePart`,`lastConnectedTime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceConnectionInfo value) {
        // Placeholders 1 to 4 follow the column list in createQuery, and any null field is stored
        // as SQL NULL instead of being skipped.
        if (value.deviceAddress == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceAddress);
        }
        if (value.deviceName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceName);
        }
        if (value.devicePart == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.devicePart);
        }
        // The LocalDateTime is stored as a Long taken from the converter; when the converter
        // returns null, the column gets NULL.
        final Long _tmp = LocalDateTimeConverter.dateToTimestamp(value.lastConnectedTime);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteByAddress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DeviceConnectionInfo WHERE deviceAddress = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdate(final DeviceConnectionInfo deviceConnectionInfo) {
    // Room check that rejects this blocking call while a suspending transaction is open on the
    // thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceConnectionInfo.insert(deviceConnectionInfo);
      // Reached only if insert did not throw; endTransaction in the finally block then commits,
      // and otherwise it rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByAddress(final String address) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAddress.acquire();
    int _argIndex = 1;
    // A null address binds NULL, and "deviceAddress = NULL" is never true in SQL, so the call
    // deletes nothing.
    if (address == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, address);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends and even when the delete throws, so the shared
      // statement can be handed out again.
      __preparedStmtOfDeleteByAddress.release(_stmt);
    }
  }

  @Override
  public LiveData<List<DeviceConnectionInfo>> getAllDevices() {
    final String _sql = "SELECT * FROM DeviceConnectionInfo ORDER BY lastConnectedTime DESC";
    // The second argument is 0 because the SELECT has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes the "DeviceConnectionInfo" table. The callable runs again on Room's query executor
    // each time the invalidation tracker sees that table change while the LiveData is active. The
    // false argument marks the query as running outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DeviceConnectionInfo"}, false, new Callable<List<DeviceConnectionInfo>>() {
      @Override
      public List<DeviceConnectionInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAddress");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfDevicePart = CursorUtil.getColumnIndexOrThrow(_cursor, "devicePart");
          final int _cursorIndexOfLastConnectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastConnectedTime");
          // Sized from the row count, so the list never has to grow. With no rows the loop is
          // skipped and an empty list is returned.
          final List<DeviceConnectionInfo> _result = new ArrayList<DeviceConnectionInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DeviceConnectionInfo _item;
            final String _tmpDeviceAddress;
            if (_cursor.isNull(_cursorIndexOfDeviceAddress)) {
              _tmpDeviceAddress = null;
            } else {
              _tmpDeviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
            }
            final String _tmpDeviceName;
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _tmpDeviceName = null;
            } else {
              _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            final String _tmpDevicePart;
            if (_cursor.isNull(_cursorIndexOfDevicePart)) {
              _tmpDevicePart = null;
            } else {
              _tmpDevicePart = _cursor.getString(_cursorIndexOfDevicePart);
            }
            // The constructor takes only the three string columns, so the timestamp is assigned to
            // the field afterwards.
            _item = new DeviceConnectionInfo(_tmpDeviceAddress,_tmpDeviceName,_tmpDevicePart);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastConnectedTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastConnectedTime);
            }
            // A NULL column reaches the converter as a null Long; what that becomes is up to
            // LocalDateTimeConverter.
            _item.lastConnectedTime = LocalDateTimeConverter.fromTimestamp(_tmp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same query object serves every refresh of the LiveData, so it can be released only
      // when the callable itself is collected, not after a single run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<DeviceConnectionInfo> getAllDevicesDirect() {
    final String _sql = "SELECT * FROM DeviceConnectionInfo ORDER BY lastConnectedTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs the query at once on the calling thread, unlike getAllDevices, which defers it to the
    // LiveData.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAddress");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfDevicePart = CursorUtil.getColumnIndexOrThrow(_cursor, "devicePart");
      final int _cursorIndexOfLastConnectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastConnectedTime");
      final List<DeviceConnectionInfo> _result = new ArrayList<DeviceConnectionInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceConnectionInfo _item;
        final String _tmpDeviceAddress;
        if (_cursor.isNull(_cursorIndexOfDeviceAddress)) {
          _tmpDeviceAddress = null;
        } else {
          _tmpDeviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
        }
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        final String _tmpDevicePart;
        if (_cursor.isNull(_cursorIndexOfDevicePart)) {
          _tmpDevicePart = null;
        } else {
          _tmpDevicePart = _cursor.getString(_cursorIndexOfDevicePart);
        }
        _item = new DeviceConnectionInfo(_tmpDeviceAddress,_tmpDeviceName,_tmpDevicePart);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastConnectedTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastConnectedTime);
        }
        _item.lastConnectedTime = LocalDateTimeConverter.fromTimestamp(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed first, then the query object goes back to Room's pool, even when
      // mapping a row throws.
      _statement.release();
    }
  }

  // LocalDateTimeConverter is called directly through its static methods, so no converter
  // instances have to be supplied.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
