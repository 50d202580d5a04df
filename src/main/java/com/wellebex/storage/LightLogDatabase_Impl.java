/*
 * Concrete database class for LightLogDatabase. Its open helper creates both log tables when the
 * file is first created at schema version 1, and clearAllTables empties them in one transaction.
 */
package com.wellebex.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Room 按名字 LightLogDatabase_Impl 创建的库实现：建表并清表
 */
public final class LightLogDatabase_Impl extends LightLogDatabase {
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // onUpgrade is empty, so a version change runs no schema statements.
    final SupportSQLiteOpenHelper.Callback _callback = new SupportSQLiteOpenHelper.Callback(1) {
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Column names match the entities' column names, for example group_id for groupId and
        // create_time for createTime. IF NOT EXISTS makes running the statements again harmless.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `light_log_dict` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` TEXT, `level` TEXT, `message` TEXT, `origin` TEXT, `create_time` TEXT, `others` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `light_loggroup_dict` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `type` TEXT, `create_time` TEXT, `others` TEXT)");
      }

      @Override
      public void onUpgrade(SupportSQLiteDatabase _db, int _oldVersion, int _newVersion) {
      }
    };
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_callback).build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both tables are registered, so Room observers hear of changes to either one.
    return new InvalidationTracker(this, "light_log_dict", "light_loggroup_dict");
  }

  @Override
  public void clearAllTables() {
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    // Both deletes share one transaction. If either throws, endTransaction runs without success
    // and rolls back, so no table is left half cleared.
    beginTransaction();
    try {
      _db.execSQL("DELETE FROM `light_log_dict`");
      _db.execSQL("DELETE FROM `light_loggroup_dict`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }
}
