/*
 * Provides one shared Room database for the local-recording table, built lazily on the first
 * getInstance call, and hands out the DAO that reads and writes it. Every caller gets the same
 * instance and the same database file.
 */
package com.sylarix.er.a.sdk.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.sylarix.er.a.sdk.business.home.record.localrecord.entity.NewLocalVideoEntity;
import com.sylarix.er.a.sdk.database.dao.NewLocalVideoDao;

/**
 * 本地录制信息数据库。所有调用方都在主线程查询，因此允许主线程查询。
 * 实现类 AppDatabase_Impl 手写，不运行 room-compiler。
 */
@Database(entities = {NewLocalVideoEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DB_NAME = "AppDatabase.db";
    // volatile so the double-checked lock in getInstance publishes a fully built database to other
    // threads without each caller taking the lock.
    private static volatile AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context is passed so the long-lived singleton does not keep
                    // alive the Activity or Service that first asked for it.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract NewLocalVideoDao getNewLocalVideoDao();
}
