/*
 * Singleton Room database in the file light_log.db that hands out one lazily created DAO each for
 * log rows and log groups.
 */
package com.wellebex.storage;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * 日志库：交出两张表的 DAO（LightLogDao_Impl、LightLogGroupDao_Impl），表由 LightLogDatabase_Impl 创建
 */
public abstract class LightLogDatabase extends RoomDatabase {
    public static final String DB_NAME = "light_log.db";

    private static volatile LightLogDatabase sInstance;

    private LightLogDao lightLogDao;

    private LightLogGroupDao lightLogGroupDao;

    public static LightLogDatabase getInstance(Context context) {
        // Double-checked locking on the volatile field means only the first caller builds the
        // database. Using the application context keeps the singleton from holding an activity.
        if (sInstance == null) {
            synchronized (LightLogDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), LightLogDatabase.class, DB_NAME).build();
                }
            }
        }
        return sInstance;
    }

    /**
     * synchronized, so concurrent first calls still share a single DAO object per database.
     */
    public synchronized LightLogDao lightLogDao() {
        if (lightLogDao == null) {
            lightLogDao = new LightLogDao_Impl(this);
        }
        return lightLogDao;
    }

    public synchronized LightLogGroupDao lightLogGroupDao() {
        if (lightLogGroupDao == null) {
            lightLogGroupDao = new LightLogGroupDao_Impl(this);
        }
        return lightLogGroupDao;
    }
}
