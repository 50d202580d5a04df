/*
 * Stores LightLogGroupDict rows in light_loggroup_dict through Room, using the same pattern as
 * LightLogDao_Impl. The constructor builds an insert adapter, an update adapter and two shared
 * delete statements once, and every call reuses them. Each write runs in its own transaction and
 * commits only when setTransactionSuccessful is reached. Each read acquires a pooled query, maps
 * rows with entityFromCursor, and closes the cursor and releases the query in finally. Groups are
 * addressed by an int id, and the listing and last-item reads order by id descending.
 */
package com.wellebex.storage;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class LightLogGroupDao_Impl implements LightLogGroupDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement deleteItemsStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public LightLogGroupDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<LightLogGroupDict>(db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, and OR REPLACE overwrites a row that clashes on a
        // unique key instead of failing. The five columns fix bind positions 1 to 5.
        return "INSERT OR REPLACE INTO `light_loggroup_dict`(`id`,`url`,`type`,`create_time`,`others`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightLogGroupDict value) {
        stmt.bindLong(1, value.id);
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.createTime == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.createTime);
        }
        if (value.others == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.others);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<LightLogGroupDict>(db) {
      @Override
      public String createQuery() {
        // The row is matched by the entity's current id and that id is written back unchanged. OR
        // ABORT makes a constraint conflict throw and roll back the surrounding transaction.
        return "UPDATE OR ABORT `light_loggroup_dict` SET `id` = ?,`url` = ?,`type` = ?,`create_time` = ?,`others` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightLogGroupDict value) {
        stmt.bindLong(1, value.id);
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.createTime == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.createTime);
        }
        if (value.others == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.others);
        }
        // This must stay the last bind: position 6 is the WHERE id, after the five SET values, so
        // an id absent from the table updates nothing.
        stmt.bindLong(6, value.id);
      }
    };
    this.deleteItemsStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // This removes only the group row with this id and issues no delete against
        // light_log_dict.
        String query = "Delete FROM light_loggroup_dict WHERE id = ?";
        return query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        String query = "Delete FROM light_loggroup_dict";
        return query;
      }
    };
  }

  @Override
  public long insert(LightLogGroupDict lightLogGroupDict) {
    db.beginTransaction();
    try {
      // A throw skips setTransactionSuccessful, so endTransaction rolls the insert back. On
      // success this is the row id SQLite assigned.
      long _result = insertionAdapter.insertAndReturnId(lightLogGroupDict);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(List<LightLogGroupDict> lightLogGroupDicts) {
    db.beginTransaction();
    try {
      // All rows are inserted in one transaction, so a single failure stores none of them. The ids
      // come back in the list's order.
      long[] _result = insertionAdapter.insertAndReturnIdsArray(lightLogGroupDicts);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int update(LightLogGroupDict dict) {
    db.beginTransaction();
    try {
      int _total = 0;
      // The count is 0 when no row has the entity's id.
      _total += updateAdapter.handle(dict);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int deleteItems(int id) {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = deleteItemsStatement.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      // The id is an int primitive bound as a long, so there is no null case to handle.
      _stmt.bindLong(_argIndex, id);
      // The result is the number of rows removed, which is 0 when the id does not exist.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      deleteItemsStatement.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public List<LightLogGroupDict> getAll() {
    // Highest ids come first; for example, ids 1, 2 and 3 are returned as 3, 2, 1.
    final String _sql = "SELECT * FROM light_loggroup_dict order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final List<LightLogGroupDict> _result = new ArrayList<LightLogGroupDict>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LightLogGroupDict _item = entityFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LightLogGroupDict getItem(int id) {
    final String _sql = "SELECT * FROM light_loggroup_dict WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = db.query(_statement);
    try {
      final LightLogGroupDict _result;
      // The result is null when no group has this id.
      if(_cursor.moveToFirst()) {
        _result = entityFromCursor(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LightLogGroupDict getLastItem() {
    // Descending order with limit 1 yields the row with the largest id, or null on an empty table.
    // For example, ids 4 and 9 give the row with id 9.
    final String _sql = "SELECT * FROM light_loggroup_dict order by id desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final LightLogGroupDict _result;
      if(_cursor.moveToFirst()) {
        _result = entityFromCursor(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private LightLogGroupDict entityFromCursor(Cursor _cursor) {
    // Columns are resolved by name, and any column that getColumnIndex reports as -1 leaves that
    // field at the default of a new LightLogGroupDict.
    final int _cursorIndexOfId = _cursor.getColumnIndex("id");
    final int _cursorIndexOfUrl = _cursor.getColumnIndex("url");
    final int _cursorIndexOfType = _cursor.getColumnIndex("type");
    final int _cursorIndexOfCreateTime = _cursor.getColumnIndex("create_time");
    final int _cursorIndexOfOthers = _cursor.getColumnIndex("others");
    final LightLogGroupDict _dict = new LightLogGroupDict();
    if (_cursorIndexOfId != -1) {
      _dict.id = _cursor.getInt(_cursorIndexOfId);
    }
    if (_cursorIndexOfUrl != -1) {
      _dict.url = _cursor.getString(_cursorIndexOfUrl);
    }
    if (_cursorIndexOfType != -1) {
      _dict.type = _cursor.getString(_cursorIndexOfType);
    }
    if (_cursorIndexOfCreateTime != -1) {
      _dict.createTime = _cursor.getString(_cursorIndexOfCreateTime);
    }
    if (_cursorIndexOfOthers != -1) {
      _dict.others = _cursor.getString(_cursorIndexOfOthers);
    }
    return _dict;
  }
}
