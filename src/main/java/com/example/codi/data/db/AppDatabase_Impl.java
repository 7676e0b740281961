/*
 * Sets up a SQLite database with four tables (RecordFile, PracticeStat, PracticeFileList,
 * DeviceConnectionInfo) through Room, and hands out one shared DAO object per table. Room calls
 * createOpenHelper to get the helper that creates, checks and opens the database file, and
 * createInvalidationTracker to get the list of tables it watches for changes. The open callback
 * creates the tables on first use, turns foreign keys on for each connection and compares the
 * stored schema with the expected one. The DAO getters and clearAllTables all work on this same
 * database instance.
 */
package com.example.codi.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.example.codi.data.model.dao.DeviceConnectionInfoDao;
import com.example.codi.data.model.dao.DeviceConnectionInfoDao_Impl;
import com.example.codi.data.model.dao.PracticeFileListDao;
import com.example.codi.data.model.dao.PracticeFileListDao_Impl;
import com.example.codi.data.model.dao.PracticeStatDao;
import com.example.codi.data.model.dao.PracticeStatDao_Impl;
import com.example.codi.data.model.dao.RecordFileDao;
import com.example.codi.data.model.dao.RecordFileDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled once, on first request, by its getter; volatile lets
  // a thread skip the lock once another thread has stored the object.
  private volatile RecordFileDao _recordFileDao;

  private volatile PracticeStatDao _practiceStatDao;

  private volatile PracticeFileListDao _practiceFileListDao;

  private volatile DeviceConnectionInfoDao _deviceConnectionInfoDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 3 is handed to the delegate, which RoomOpenHelper uses to choose between
    // creating, migrating or just validating the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // fileLength and fileType are NOT NULL, so each inserted row must supply them; fileName,
        // remoteId and createDate may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecordFile` (`id` TEXT NOT NULL, `fileName` TEXT, `fileLength` REAL NOT NULL, `fileType` INTEGER NOT NULL, `remoteId` TEXT, `createDate` INTEGER, PRIMARY KEY(`id`))");
        // PracticeStat has at most one row per RecordFile, because its primary key is also the
        // foreign key. ON DELETE CASCADE removes that row when its RecordFile row is deleted, but
        // only while foreign keys are enabled (see onOpen).
        db.execSQL("CREATE TABLE IF NOT EXISTS `PracticeStat` (`recordFileId` TEXT NOT NULL, `movePracticed` INTEGER NOT NULL, `precision` REAL NOT NULL, `precisionChange` REAL NOT NULL, `lastFilePracticed` TEXT, `lastTimePracticed` INTEGER, `createDate` INTEGER, PRIMARY KEY(`recordFileId`), FOREIGN KEY(`recordFileId`) REFERENCES `RecordFile`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // PracticeFileList links two RecordFile rows through a composite key, so the same ordered
        // pair can be stored only once. Deleting a RecordFile row removes every link that names it
        // in either column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PracticeFileList` (`recordFileId` TEXT NOT NULL, `anotherRecordFileId` TEXT NOT NULL, PRIMARY KEY(`recordFileId`, `anotherRecordFileId`), FOREIGN KEY(`recordFileId`) REFERENCES `RecordFile`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`anotherRecordFileId`) REFERENCES `RecordFile`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceConnectionInfo` (`deviceAddress` TEXT NOT NULL, `deviceName` TEXT, `devicePart` TEXT, `lastConnectedTime` INTEGER, PRIMARY KEY(`deviceAddress`))");
        // room_master_table holds a single row (id 42) with the identity string. That string is
        // also passed to RoomOpenHelper below, so the two must stay equal.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2ddf60cd9c7450131b16457bcaf6611b')");
      }

      // Drops all four tables and then notifies each registered callback through
      // onDestructiveMigration, in the order the callbacks were registered.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `RecordFile`");
        db.execSQL("DROP TABLE IF EXISTS `PracticeStat`");
        db.execSQL("DROP TABLE IF EXISTS `PracticeFileList`");
        db.execSQL("DROP TABLE IF EXISTS `DeviceConnectionInfo`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file and only forwards the event to the
      // registered callbacks.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on each open, after creation or migration. mDatabase is assigned first so that the
      // tracker setup and the callbacks see the open database.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares change tracking on this connection for the tables listed in
        // createInvalidationTracker.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Runs before migrations and removes any FTS sync triggers; this schema defines no FTS
      // tables.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // No work is needed after a migration.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table, reads the actual one from the file, and
      // returns at the first table that differs, so later tables go unchecked in that case.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsRecordFile = new HashMap<String, TableInfo.Column>(6);
        // The arguments are name, SQL type, not-null flag, primary-key position and default value.
        // Position 1 marks id as the only key column, and 0 marks a column that is not part of the
        // key.
        _columnsRecordFile.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordFile.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordFile.put("fileLength", new TableInfo.Column("fileLength", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordFile.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordFile.put("remoteId", new TableInfo.Column("remoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordFile.put("createDate", new TableInfo.Column("createDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordFile = new TableInfo("RecordFile", _columnsRecordFile, _foreignKeysRecordFile, _indicesRecordFile);
        final TableInfo _existingRecordFile = TableInfo.read(db, "RecordFile");
        // TableInfo.equals compares columns, foreign keys and indices. A changed column type or a
        // missing NOT NULL therefore fails here, with both schemas printed in the message.
        if (!_infoRecordFile.equals(_existingRecordFile)) {
          return new RoomOpenHelper.ValidationResult(false, "RecordFile(com.example.codi.data.model.tbl.RecordFile).\n"
                  + " Expected:\n" + _infoRecordFile + "\n"
                  + " Found:\n" + _existingRecordFile);
        }
        final HashMap<String, TableInfo.Column> _columnsPracticeStat = new HashMap<String, TableInfo.Column>(7);
        _columnsPracticeStat.put("recordFileId", new TableInfo.Column("recordFileId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeStat.put("movePracticed", new TableInfo.Column("movePracticed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeStat.put("precision", new TableInfo.Column("precision", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeStat.put("precisionChange", new TableInfo.Column("precisionChange", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeStat.put("lastFilePracticed", new TableInfo.Column("lastFilePracticed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeStat.put("lastTimePracticed", new TableInfo.Column("lastTimePracticed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeStat.put("createDate", new TableInfo.Column("createDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPracticeStat = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are referenced table, on-delete action, on-update action, local columns
        // and referenced columns. They must match the FOREIGN KEY clause in createAllTables word
        // for word.
        _foreignKeysPracticeStat.add(new TableInfo.ForeignKey("RecordFile", "CASCADE", "NO ACTION", Arrays.asList("recordFileId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPracticeStat = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPracticeStat = new TableInfo("PracticeStat", _columnsPracticeStat, _foreignKeysPracticeStat, _indicesPracticeStat);
        final TableInfo _existingPracticeStat = TableInfo.read(db, "PracticeStat");
        if (!_infoPracticeStat.equals(_existingPracticeStat)) {
          return new RoomOpenHelper.ValidationResult(false, "PracticeStat(com.example.codi.data.model.tbl.PracticeStat).\n"
                  + " Expected:\n" + _infoPracticeStat + "\n"
                  + " Found:\n" + _existingPracticeStat);
        }
        final HashMap<String, TableInfo.Column> _columnsPracticeFileList = new HashMap<String, TableInfo.Column>(2);
        // recordFileId has key position 1 and anotherRecordFileId has position 2, which matches
        // the order in PRIMARY KEY(`recordFileId`, `anotherRecordFileId`).
        _columnsPracticeFileList.put("recordFileId", new TableInfo.Column("recordFileId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPracticeFileList.put("anotherRecordFileId", new TableInfo.Column("anotherRecordFileId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPracticeFileList = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysPracticeFileList.add(new TableInfo.ForeignKey("RecordFile", "CASCADE", "NO ACTION", Arrays.asList("recordFileId"), Arrays.asList("id")));
        _foreignKeysPracticeFileList.add(new TableInfo.ForeignKey("RecordFile", "CASCADE", "NO ACTION", Arrays.asList("anotherRecordFileId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPracticeFileList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPracticeFileList = new TableInfo("PracticeFileList", _columnsPracticeFileList, _foreignKeysPracticeFileList, _indicesPracticeFileList);
        final TableInfo _existingPracticeFileList = TableInfo.read(db, "PracticeFileList");
        if (!_infoPracticeFileList.equals(_existingPracticeFileList)) {
          return new RoomOpenHelper.ValidationResult(false, "PracticeFileList(com.example.codi.data.model.tbl.PracticeFileList).\n"
                  + " Expected:\n" + _infoPracticeFileList + "\n"
                  + " Found:\n" + _existingPracticeFileList);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceConnectionInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsDeviceConnectionInfo.put("deviceAddress", new TableInfo.Column("deviceAddress", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConnectionInfo.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConnectionInfo.put("devicePart", new TableInfo.Column("devicePart", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceConnectionInfo.put("lastConnectedTime", new TableInfo.Column("lastConnectedTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceConnectionInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceConnectionInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceConnectionInfo = new TableInfo("DeviceConnectionInfo", _columnsDeviceConnectionInfo, _foreignKeysDeviceConnectionInfo, _indicesDeviceConnectionInfo);
        final TableInfo _existingDeviceConnectionInfo = TableInfo.read(db, "DeviceConnectionInfo");
        if (!_infoDeviceConnectionInfo.equals(_existingDeviceConnectionInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceConnectionInfo(com.example.codi.data.model.tbl.DeviceConnectionInfo).\n"
                  + " Expected:\n" + _infoDeviceConnectionInfo + "\n"
                  + " Found:\n" + _existingDeviceConnectionInfo);
        }
        // The result is true only after all four tables have matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2ddf60cd9c7450131b16457bcaf6611b", "1ec19005d41e51fc26b0efcf4f81894f");
    // The helper is bound to config.name and to the callback above. Nothing is opened until a
    // readable or writable database is first requested.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the actual helper, so the SQLite implementation in
    // use depends on what the builder supplied.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Shadow-table and view maps are empty because the schema has no FTS tables or views.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these four table names can trigger observers; a table added to createAllTables must
    // also be added here to be tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RecordFile","PracticeStat","PracticeFileList","DeviceConnectionInfo");
  }

  // Deletes every row in all four tables in one transaction, then compacts the file.
  @Override
  public void clearAllTables() {
    // Rejects calls made on the main thread before any database work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = true;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // SQLite resets defer_foreign_keys at the end of each transaction, so it is set after
        // beginTransaction. Foreign-key checks then wait until commit, when all tables are already
        // empty.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Deleting RecordFile first also cascades into PracticeStat and PracticeFileList; the next
      // two DELETEs clear anything left.
      _db.execSQL("DELETE FROM `RecordFile`");
      _db.execSQL("DELETE FROM `PracticeStat`");
      _db.execSQL("DELETE FROM `PracticeFileList`");
      _db.execSQL("DELETE FROM `DeviceConnectionInfo`");
      // If any DELETE throws, this line is skipped and endTransaction rolls the whole clear back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint moves write-ahead-log content into the main file before VACUUM rebuilds
      // it. The returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes that its implementation reports it needs, so
  // Room can check that they were provided.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecordFileDao.class, RecordFileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PracticeStatDao.class, PracticeStatDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PracticeFileListDao.class, PracticeFileListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceConnectionInfoDao.class, DeviceConnectionInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are required, so an empty set is returned.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto-migrations exist; any upgrade to version 3 relies on migrations supplied through the
  // builder.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Returns the single RecordFileDao for this database, creating it on first call.
  @Override
  public RecordFileDao recordFileDao() {
    // Fast path: once the field is set, callers skip the lock.
    if (_recordFileDao != null) {
      return _recordFileDao;
    } else {
      // The field is checked again under the lock, because two threads may both have seen null.
      // Only the first one creates the object, and both return the same instance.
      synchronized(this) {
        if(_recordFileDao == null) {
          _recordFileDao = new RecordFileDao_Impl(this);
        }
        return _recordFileDao;
      }
    }
  }

  // Same lazy single-instance pattern as recordFileDao, for PracticeStatDao.
  @Override
  public PracticeStatDao practiceStatDao() {
    if (_practiceStatDao != null) {
      return _practiceStatDao;
    } else {
      synchronized(this) {
        if(_practiceStatDao == null) {
          _practiceStatDao = new PracticeStatDao_Impl(this);
        }
        return _practiceStatDao;
      }
    }
  }

  // Same lazy single-instance pattern, for PracticeFileListDao.
  @Override
  public PracticeFileListDao practiceFileListDao() {
    if (_practiceFileListDao != null) {
      return _practiceFileListDao;
    } else {
      synchronized(this) {
        if(_practiceFileListDao == null) {
          _practiceFileListDao = new PracticeFileListDao_Impl(this);
        }
        return _practiceFileListDao;
      }
    }
  }

  // Same lazy single-instance pattern, for DeviceConnectionInfoDao; all four getters lock on this
  // database object.
  @Override
  public DeviceConnectionInfoDao deviceConnectionInfoDao() {
    if (_deviceConnectionInfoDao != null) {
      return _deviceConnectionInfoDao;
    } else {
      synchronized(this) {
        if(_deviceConnectionInfoDao == null) {
          _deviceConnectionInfoDao = new DeviceConnectionInfoDao_Impl(this);
        }
        return _deviceConnectionInfoDao;
      }
    }
  }
}
