/*
 * Implements PracticeFileListDao on top of a RoomDatabase for rows that pair a recordFileId with
 * an anotherRecordFileId. The constructor builds an insert adapter and a delete adapter, and both
 * bind the two columns in the same order. insert and deletePracticeFileList each wrap one adapter
 * call in a transaction. The lookup runs a one-row SELECT and either rebuilds the entity from the
 * cursor or returns null.
 */
package com.example.codi.data.model.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.codi.data.model.tbl.PracticeFileList;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PracticeFileListDao_Impl implements PracticeFileListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PracticeFileList> __insertionAdapterOfPracticeFileList;

  private final EntityDeletionOrUpdateAdapter<PracticeFileList> __deletionAdapterOfPracticeFileList;

  public PracticeFileListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPracticeFileList = new EntityInsertionAdapter<PracticeFileList>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means a row that clashes on a unique key is skipped without an error, and the
        // existing row is kept unchanged.
        return "INSERT OR IGNORE INTO `PracticeFileList` (`recordFileId`,`anotherRecordFileId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PracticeFileList value) {
        // Placeholder 1 is recordFileId and 2 is anotherRecordFileId, matching the column order in
        // createQuery; a null field is stored as NULL.
        if (value.recordFileId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.recordFileId);
        }
        if (value.anotherRecordFileId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.anotherRecordFileId);
        }
      }
    };
    this.__deletionAdapterOfPracticeFileList = new EntityDeletionOrUpdateAdapter<PracticeFileList>(__db) {
      @Override
      public String createQuery() {
        // A row is deleted only when both columns match. A null field binds NULL, and "= NULL"
        // never matches, so such an entity deletes nothing.
        return "DELETE FROM `PracticeFileList` WHERE `recordFileId` = ? AND `anotherRecordFileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PracticeFileList value) {
        if (value.recordFileId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.recordFileId);
        }
        if (value.anotherRecordFileId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.anotherRecordFileId);
        }
      }
    };
  }

  @Override
  public void insert(final PracticeFileList entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPracticeFileList.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePracticeFileList(final PracticeFileList entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, and that count is discarded here.
      __deletionAdapterOfPracticeFileList.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PracticeFileList getPracticeFileListsByRecordFileId(final String id) {
    final String _sql = "SELECT * FROM PracticeFileList WHERE recordFileId = ?  LIMIT 1";
    // One placeholder, which is bound to id just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRecordFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordFileId");
      final int _cursorIndexOfAnotherRecordFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "anotherRecordFileId");
      final PracticeFileList _result;
      // moveToFirst is false when no row matches, and the method then returns null. If several
      // rows share the id, the query has no ORDER BY, so which of them comes first is not fixed.
      if (_cursor.moveToFirst()) {
        final String _tmpRecordFileId;
        if (_cursor.isNull(_cursorIndexOfRecordFileId)) {
          _tmpRecordFileId = null;
        } else {
          _tmpRecordFileId = _cursor.getString(_cursorIndexOfRecordFileId);
        }
        final String _tmpAnotherRecordFileId;
        if (_cursor.isNull(_cursorIndexOfAnotherRecordFileId)) {
          _tmpAnotherRecordFileId = null;
        } else {
          _tmpAnotherRecordFileId = _cursor.getString(_cursorIndexOfAnotherRecordFileId);
        }
        _result = new PracticeFileList(_tmpRecordFileId,_tmpAnotherRecordFileId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query object is released after the cursor closes, even when reading a column throws.
      _statement.release();
    }
  }

  // This DAO reads and writes only plain strings, so it needs no converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
