/*
 * Stores, removes, updates and looks up PracticeStat rows, keyed by recordFileId, on a Room
 * database. The constructor builds the insert and delete adapters and one shared UPDATE statement.
 * Each later call reuses these. Lookups instead take a pooled query, map the single cursor row
 * into a PracticeStat, and hand the query back. Both date-time fields go to and from Long
 * timestamps through LocalDateTimeConverter, and a null becomes SQL NULL. Each write runs in its
 * own transaction that is committed only when the statement finishes without throwing.
 */
package com.example.codi.data.model.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.codi.data.LocalDateTimeConverter;
import com.example.codi.data.model.tbl.PracticeStat;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PracticeStatDao_Impl implements PracticeStatDao {
  // Database shared by both adapters, the shared UPDATE statement and every query below.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PracticeStat> __insertionAdapterOfPracticeStat;

  private final EntityDeletionOrUpdateAdapter<PracticeStat> __deletionAdapterOfPracticeStat;

  // One compiled UPDATE reused across calls, so every acquire in updatePracticeStat must be
  // matched by a release.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePracticeStat;

  public PracticeStatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPracticeStat = new EntityInsertionAdapter<PracticeStat>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a row that breaks a uniqueness constraint is silently dropped, so
        // inserting an existing stat leaves the stored row unchanged rather than overwriting it.
        return "INSERT OR IGNORE INTO `PracticeStat` (`recordFileId`,`movePracticed`,`precision`,`precisionChange`,`lastFilePracticed`,`lastTimePracticed`,`createDate`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PracticeStat value) {
        // Bind positions 1 to 7 follow the column list in the INSERT above, so reordering either
        // side without the other swaps stored values.
        if (value.recordFileId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.recordFileId);
        }
        stmt.bindLong(2, value.movePracticed);
        stmt.bindDouble(3, value.precision);
        stmt.bindDouble(4, value.precisionChange);
        if (value.lastFilePracticed == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.lastFilePracticed);
        }
        // A null date converts to a null Long, which is bound as SQL NULL rather than a number.
        final Long _tmp = LocalDateTimeConverter.dateToTimestamp(value.lastTimePracticed);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Long _tmp_1 = LocalDateTimeConverter.dateToTimestamp(value.createDate);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfPracticeStat = new EntityDeletionOrUpdateAdapter<PracticeStat>(__db) {
      @Override
      public String createQuery() {
        // Only recordFileId identifies the row, so the other fields of the passed object play no
        // part in what gets deleted.
        return "DELETE FROM `PracticeStat` WHERE `recordFileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PracticeStat value) {
        if (value.recordFileId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.recordFileId);
        }
      }
    };
    this.__preparedStmtOfUpdatePracticeStat = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // createDate is not in the SET list, so an update keeps the value written at insert time.
        // If no row matches recordFileId, nothing changes and no error is raised.
        final String _query = "UPDATE PracticeStat SET movePracticed = ?, precision = ?, precisionChange = ?, lastFilePracticed = ?, lastTimePracticed = ? WHERE recordFileId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PracticeStat practiceStat) {
    // Checks that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPracticeStat.insert(practiceStat);
      // Marking success before endTransaction is what commits. If insert throws, this line is
      // skipped and the finally block rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePracticeStat(final PracticeStat practiceStat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE bound to this object's recordFileId inside the transaction opened above.
      __deletionAdapterOfPracticeStat.handle(practiceStat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePracticeStat(final String recordFileId, final int movePracticed,
      final float precision, final float precisionChange, final String lastFilePracticed,
      final LocalDateTime lastTimePracticed) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePracticeStat.acquire();
    // Arguments follow placeholder order in the SQL, which puts recordFileId last at position 6
    // because the WHERE clause comes after the five SET values.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, movePracticed);
    _argIndex = 2;
    _stmt.bindDouble(_argIndex, precision);
    _argIndex = 3;
    _stmt.bindDouble(_argIndex, precisionChange);
    _argIndex = 4;
    if (lastFilePracticed == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastFilePracticed);
    }
    _argIndex = 5;
    final Long _tmp = LocalDateTimeConverter.dateToTimestamp(lastTimePracticed);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 6;
    if (recordFileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, recordFileId);
    }
    // All values are bound before the transaction starts, so a failure while binding never opens
    // one.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the shared statement even when the update throws, so later
      // calls can acquire it again.
      __preparedStmtOfUpdatePracticeStat.release(_stmt);
    }
  }

  @Override
  public PracticeStat getPracticeStatByRecordFileId(final String recordFileId) {
    final String _sql = "SELECT * FROM PracticeStat WHERE recordFileId = ? LIMIT 1";
    // Takes a pooled query sized for one argument. It is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (recordFileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recordFileId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a missing column throws here instead of silently reading
      // the wrong index.
      final int _cursorIndexOfRecordFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordFileId");
      final int _cursorIndexOfMovePracticed = CursorUtil.getColumnIndexOrThrow(_cursor, "movePracticed");
      final int _cursorIndexOfPrecision = CursorUtil.getColumnIndexOrThrow(_cursor, "precision");
      final int _cursorIndexOfPrecisionChange = CursorUtil.getColumnIndexOrThrow(_cursor, "precisionChange");
      final int _cursorIndexOfLastFilePracticed = CursorUtil.getColumnIndexOrThrow(_cursor, "lastFilePracticed");
      final int _cursorIndexOfLastTimePracticed = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimePracticed");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final PracticeStat _result;
      // With LIMIT 1 at most one row comes back. When moveToFirst is false, no row matched and the
      // method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpRecordFileId;
        if (_cursor.isNull(_cursorIndexOfRecordFileId)) {
          _tmpRecordFileId = null;
        } else {
          _tmpRecordFileId = _cursor.getString(_cursorIndexOfRecordFileId);
        }
        final int _tmpMovePracticed;
        _tmpMovePracticed = _cursor.getInt(_cursorIndexOfMovePracticed);
        final float _tmpPrecision;
        _tmpPrecision = _cursor.getFloat(_cursorIndexOfPrecision);
        final float _tmpPrecisionChange;
        _tmpPrecisionChange = _cursor.getFloat(_cursorIndexOfPrecisionChange);
        final String _tmpLastFilePracticed;
        if (_cursor.isNull(_cursorIndexOfLastFilePracticed)) {
          _tmpLastFilePracticed = null;
        } else {
          _tmpLastFilePracticed = _cursor.getString(_cursorIndexOfLastFilePracticed);
        }
        // The constructor takes only the first five columns. The two date fields are assigned on
        // the object afterward.
        _result = new PracticeStat(_tmpRecordFileId,_tmpMovePracticed,_tmpPrecision,_tmpPrecisionChange,_tmpLastFilePracticed);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastTimePracticed)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastTimePracticed);
        }
        // A NULL column reaches fromTimestamp as a null Long, so whatever the converter returns
        // for null is what gets stored.
        _result.lastTimePracticed = LocalDateTimeConverter.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        _result.createDate = LocalDateTimeConverter.fromTimestamp(_tmp_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, on both the found and
      // not-found paths.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, because LocalDateTimeConverter is called through static methods and
  // needs no instance.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
