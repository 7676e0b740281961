/*
 * Turns each RecordFileDao call into SQL on the RecordFile table. Writes bind their arguments
 * either to the insertion adapter or to one of three statements that each DAO instance keeps.
 * Reads bind to a pooled RoomSQLiteQuery and map rows through one cursor converter. createDate
 * passes through LocalDateTimeConverter in both directions, so it is stored as a long. Writes and
 * one-row reads block on the caller's thread, while the list query runs whenever its LiveData is
 * active and the table changes.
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
import com.example.codi.data.model.tbl.RecordFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the RecordFile table. Rows are looked up by file name, id or remote id; each write
 * runs in its own transaction, and every pooled statement or query is released after use.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordFileDao_Impl implements RecordFileDao {
  // Every statement and transaction here goes through this database, which also supplies the
  // invalidation tracker behind getAllRecordFiles.
  private final RoomDatabase __db;

  // Compiles its INSERT once and reuses it for each insert call.
  private final EntityInsertionAdapter<RecordFile> __insertionAdapterOfRecordFile;

  // Shared statements are compiled on first acquire and then reused; a call that finds the
  // statement in use gets a fresh copy, so each acquire must be matched by a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByFileName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRemoteId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileName;

  // Only builds the statement holders; no SQL is compiled until first use.
  public RecordFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordFile = new EntityInsertionAdapter<RecordFile>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT, not OR REPLACE: a replace deletes the old row first, and that delete would
        // cascade to its PracticeStat and PracticeFileList rows. A clash on the id throws instead.
        return "INSERT OR ABORT INTO `RecordFile` (`id`,`fileName`,`fileLength`,`fileType`,`remoteId`,`createDate`) VALUES (?,?,?,?,?,?)";
      }

      // Arguments are bound 1-based, in the order of the INSERT's column list. bindString refuses
      // null, so each nullable string binds NULL instead.
      @Override
      public void bind(SupportSQLiteStatement stmt, RecordFile value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.fileName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fileName);
        }
        // The length is bound as a double for SQLite's REAL, and fileType as an integer.
        stmt.bindDouble(3, value.fileLength);
        stmt.bindLong(4, value.fileType);
        if (value.remoteId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.remoteId);
        }
        // Example: 1970-01-01T00:00:01 converts to 1000000000; a null date binds NULL.
        final Long _tmp = LocalDateTimeConverter.dateToTimestamp(value.createDate);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
      }
    };
    // No LIMIT, so every row carrying that name is deleted, not just the first.
    this.__preparedStmtOfDeleteByFileName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RecordFile WHERE fileName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRemoteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keyed on id rather than fileName, so a rename does not change which row is updated.
        final String _query = "UPDATE RecordFile SET remoteId = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Renames every row holding the old name; a null old name matches nothing, because "=
        // NULL" is never true in SQL.
        final String _query = "UPDATE RecordFile SET fileName = ? WHERE fileName = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RecordFile recordFile) {
    // Throws when called from inside a suspending (coroutine) transaction.
    __db.assertNotSuspendingTransaction();
    // If the insert aborts on an id clash, setTransactionSuccessful is skipped, so endTransaction
    // rolls the transaction back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecordFile.insert(recordFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RecordFile getRecordFileByFileName(final String fileName) {
    // LIMIT 1 with moveToFirst yields one row even if several share the name; without an ORDER BY,
    // which one is not fixed. A null name matches nothing and returns null.
    final String _sql = "SELECT * FROM RecordFile WHERE fileName = ? LIMIT 1";
    // Taken from Room's shared pool with one argument slot; __querySingle returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    return __querySingle(_statement);
  }

  @Override
  public RecordFile getRecordFileById(final String id) {
    final String _sql = "SELECT * FROM RecordFile WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return __querySingle(_statement);
  }

  @Override
  public LiveData<List<RecordFile>> getAllRecordFiles() {
    // Oldest first; the movement list reverses it to show the newest first.
    final String _sql = "SELECT * FROM RecordFile ORDER BY createDate ASC";
    // This query is released only in finalize, when the LiveData's callable is garbage-collected,
    // because every re-run after an invalidation reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable re-runs each time the RecordFile table is invalidated, so observers get a fresh
    // list after every insert, rename, remote id change or delete.
    return __db.getInvalidationTracker().createLiveData(new String[]{"RecordFile"}, false, new Callable<List<RecordFile>>() {
      @Override
      public List<RecordFile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the row count; an empty table gives an empty list, never null.
          final List<RecordFile> _result = new ArrayList<RecordFile>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_RecordFile(_cursor));
          }
          return _result;
        } finally {
          // The cursor is closed even when converting a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteByFileName(final String fileName) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction opens; the finally block returns the statement to
    // its holder even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFileName.acquire();
    int _argIndex = 1;
    if (fileName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileName);
    }
    // With foreign keys on (AppDatabase_Impl.onOpen), the row's PracticeStat and PracticeFileList
    // rows are deleted with it.
    __db.beginTransaction();
    try {
      // The affected-row count is ignored, so deleting a name that does not exist does nothing and
      // raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByFileName.release(_stmt);
    }
  }

  @Override
  public void updateRemoteId(final String recordFileId, final String remoteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRemoteId.acquire();
    int _argIndex = 1;
    // A null remoteId clears the column for that row.
    if (remoteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, remoteId);
    }
    // The SET value is argument 1 and the WHERE id is argument 2, the reverse of the parameter
    // order.
    _argIndex = 2;
    if (recordFileId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, recordFileId);
    }
    __db.beginTransaction();
    try {
      // An unknown id changes no rows and throws nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRemoteId.release(_stmt);
    }
  }

  @Override
  public RecordFile getRecordFileByRemoteId(final String remoteId) {
    // A null remoteId matches nothing, so this cannot find rows that have no remote id.
    final String _sql = "SELECT * FROM RecordFile WHERE remoteId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (remoteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, remoteId);
    }
    return __querySingle(_statement);
  }

  @Override
  public void updateFileName(final String oldFileName, final String newFileName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileName.acquire();
    int _argIndex = 1;
    if (newFileName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newFileName);
    }
    // The new name binds first and the old name second, the reverse of the parameter order.
    _argIndex = 2;
    if (oldFileName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldFileName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileName.release(_stmt);
    }
  }

  // Runs a bound one-row lookup: the first row, or null when none matches. The cursor and the
  // query are both freed in finally.
  private RecordFile __querySingle(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final RecordFile _result;
      // moveToFirst is false on an empty result, which becomes null rather than an exception.
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_RecordFile(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // release returns the query to Room's pool, so _statement must not be used after this.
      _statement.release();
    }
  }

  // id, remoteId and createDate are not constructor arguments, so they are set on the item
  // afterwards, replacing the fresh UUID and time the constructor gives.
  private RecordFile __entityCursorConverter_RecordFile(final Cursor _cursor) {
    // Indexes are looked up by column name on each call, so the mapping does not depend on the
    // column order of SELECT *; a missing column throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
    final int _cursorIndexOfFileLength = CursorUtil.getColumnIndexOrThrow(_cursor, "fileLength");
    final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
    final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
    final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
    final RecordFile _entity;
    final String _tmpFileName;
    if (_cursor.isNull(_cursorIndexOfFileName)) {
      _tmpFileName = null;
    } else {
      _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
    }
    final float _tmpFileLength;
    _tmpFileLength = _cursor.getFloat(_cursorIndexOfFileLength);
    final int _tmpFileType;
    _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
    _entity = new RecordFile(_tmpFileName,_tmpFileLength,_tmpFileType);
    if (_cursor.isNull(_cursorIndexOfId)) {
      _entity.id = null;
    } else {
      _entity.id = _cursor.getString(_cursorIndexOfId);
    }
    if (_cursor.isNull(_cursorIndexOfRemoteId)) {
      _entity.remoteId = null;
    } else {
      _entity.remoteId = _cursor.getString(_cursorIndexOfRemoteId);
    }
    // A NULL createDate stays a null date, not the epoch. A stored -1 gives floorDiv -1 and
    // floorMod 999999999, which is 1969-12-31T23:59:59.999999999.
    final Long _tmp;
    if (_cursor.isNull(_cursorIndexOfCreateDate)) {
      _tmp = null;
    } else {
      _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
    }
    _entity.createDate = LocalDateTimeConverter.fromTimestamp(_tmp);
    return _entity;
  }

  // Empty, because the only converter used here is called through static methods, so Room has no
  // converter instance to supply.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
