package com.example.codi.data.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.example.codi.data.LocalDateTimeConverter;
import com.example.codi.data.model.dao.DeviceConnectionInfoDao;
import com.example.codi.data.model.dao.PracticeFileListDao;
import com.example.codi.data.model.dao.PracticeStatDao;
import com.example.codi.data.model.dao.RecordFileDao;
import com.example.codi.data.model.tbl.DeviceConnectionInfo;
import com.example.codi.data.model.tbl.PracticeFileList;
import com.example.codi.data.model.tbl.PracticeStat;
import com.example.codi.data.model.tbl.RecordFile;

/**
 * The app's Room database; Room finds the checked-in AppDatabase_Impl by name. Queries must run
 * off the main thread.
 */
@Database(entities = {RecordFile.class, PracticeStat.class, PracticeFileList.class, DeviceConnectionInfo.class},
        version = 3, exportSchema = false)
@TypeConverters({LocalDateTimeConverter.class})
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase INSTANCE;

    public abstract RecordFileDao recordFileDao();

    public abstract PracticeStatDao practiceStatDao();

    public abstract PracticeFileListDao practiceFileListDao();

    public abstract DeviceConnectionInfoDao deviceConnectionInfoDao();

    /**
     * One instance per process, built on first use from any thread; the application context is
     * kept, never the caller's activity.
     */
    public static AppDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "codi_database").build();
                }
            }
        }
        return INSTANCE;
    }
}
