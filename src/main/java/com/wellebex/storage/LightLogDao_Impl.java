/*
 * Reads and writes rows of the light_log_dict table through Room for LightLogDict entities. Writes
 * go through an insert adapter, an update adapter and two shared delete statements that the
 * constructor builds once and every call reuses. Each write runs in its own transaction, which
 * commits only if setTransactionSuccessful is reached before endTransaction. Reads acquire a
 * pooled RoomSQLiteQuery, bind any argument, walk the cursor with entityFromCursor to build
 * entities, and close the cursor and release the query in finally.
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
public final class LightLogDao_Impl implements LightLogDao {
  /**
   * Database that every adapter and statement is bound to; it also opens the transactions and runs
   * the queries.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Shared delete-by-group statement that must be acquired before use and released afterwards;
   * deleteItems releases it in finally.
   */
  private final SharedSQLiteStatement deleteItemsStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public LightLogDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<LightLogDict>(db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id was never set is not
        // stored with id 0. OR REPLACE overwrites a row that clashes on a unique key instead of
        // failing. The column order here fixes the bind positions 1 to 7 below.
        return "INSERT OR REPLACE INTO `light_log_dict`(`id`,`group_id`,`level`,`message`,`origin`,`create_time`,`others`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightLogDict value) {
        stmt.bindLong(1, value.id);
        // Each nullable text field is bound as SQL NULL when null, and its index must match the
        // column's place in the INSERT list.
        if (value.groupId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupId);
        }
        if (value.level == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.level);
        }
        if (value.message == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.message);
        }
        if (value.origin == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.origin);
        }
        if (value.create_time == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.create_time);
        }
        if (value.others == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.others);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<LightLogDict>(db) {
      @Override
      public String createQuery() {
        // The row is found by the entity's own id and that same id is written back, so the key is
        // never changed. OR ABORT makes a constraint conflict throw, which rolls back the
        // transaction in update.
        return "UPDATE OR ABORT `light_log_dict` SET `id` = ?,`group_id` = ?,`level` = ?,`message` = ?,`origin` = ?,`create_time` = ?,`others` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightLogDict value) {
        stmt.bindLong(1, value.id);
        if (value.groupId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupId);
        }
        if (value.level == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.level);
        }
        if (value.message == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.message);
        }
        if (value.origin == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.origin);
        }
        if (value.create_time == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.create_time);
        }
        if (value.others == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.others);
        }
        // Position 8 fills the WHERE clause after the seven SET values, so an entity whose id is
        // not in the table updates nothing.
        stmt.bindLong(8, value.id);
      }
    };
    this.deleteItemsStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Because this compares with =, a NULL bound here matches no row, since NULL = NULL is not
        // true in SQL.
        String query = "Delete FROM light_log_dict WHERE group_id = ?";
        return query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        String query = "Delete FROM light_log_dict";
        return query;
      }
    };
  }

  @Override
  public long insert(LightLogDict dict) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the insert back.
    db.beginTransaction();
    try {
      // The returned value is the row id SQLite assigned to the inserted row.
      long _result = insertionAdapter.insertAndReturnId(dict);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(List<LightLogDict> dicts) {
    db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so one failing row leaves none of the list
      // stored. The ids come back in the list's order.
      long[] _result = insertionAdapter.insertAndReturnIdsArray(dicts);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int update(LightLogDict dict) {
    db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows changed, which is 0 when no row has the entity's id.
      _total += updateAdapter.handle(dict);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int deleteItems(String group_id) {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it returns to the shared slot even when execution throws.
    final SupportSQLiteStatement _stmt = deleteItemsStatement.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null group_id is bound as NULL, so this deletes nothing and returns 0.
      if (group_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, group_id);
      }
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
  public List<LightLogDict> getAll() {
    // There is no ORDER BY, so rows come back in whatever order SQLite yields.
    final String _sql = "SELECT * FROM light_log_dict";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // The list capacity is presized from the cursor's row count.
      final List<LightLogDict> _result = new ArrayList<LightLogDict>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LightLogDict _item = entityFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LightLogDict> getAllByGroupId(String group_id) {
    final String _sql = "SELECT * FROM light_log_dict WHERE group_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null group_id gives an empty list, because = never matches NULL.
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final List<LightLogDict> _result = new ArrayList<LightLogDict>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LightLogDict _item = entityFromCursor(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getLength(String group_id) {
    final String _sql = "SELECT count(*) FROM light_log_dict WHERE group_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (group_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, group_id);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      long _result;
      // count(*) always yields one row, so the 0 branch only guards an empty cursor. For example,
      // three rows with group_id "a" give 3, and a null group_id gives 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LightLogDict getItem(String id) {
    final String _sql = "SELECT * FROM light_log_dict WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final LightLogDict _result;
      // Only the first matching row is mapped, and null means no row had this id.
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

  private LightLogDict entityFromCursor(Cursor _cursor) {
    // Columns are looked up by name, so the mapping does not depend on column order in SELECT *.
    // getColumnIndex returns -1 for an absent column, and that field then keeps the default of a
    // fresh LightLogDict.
    final int _cursorIndexOfId = _cursor.getColumnIndex("id");
    final int _cursorIndexOfGroupId = _cursor.getColumnIndex("group_id");
    final int _cursorIndexOfLevel = _cursor.getColumnIndex("level");
    final int _cursorIndexOfMessage = _cursor.getColumnIndex("message");
    final int _cursorIndexOfOrigin = _cursor.getColumnIndex("origin");
    final int _cursorIndexOfCreateTime = _cursor.getColumnIndex("create_time");
    final int _cursorIndexOfOthers = _cursor.getColumnIndex("others");
    final LightLogDict _dict = new LightLogDict();
    if (_cursorIndexOfId != -1) {
      _dict.id = _cursor.getInt(_cursorIndexOfId);
    }
    if (_cursorIndexOfGroupId != -1) {
      _dict.groupId = _cursor.getString(_cursorIndexOfGroupId);
    }
    if (_cursorIndexOfLevel != -1) {
      _dict.level = _cursor.getString(_cursorIndexOfLevel);
    }
    if (_cursorIndexOfMessage != -1) {
      _dict.message = _cursor.getString(_cursorIndexOfMessage);
    }
    if (_cursorIndexOfOrigin != -1) {
      _dict.origin = _cursor.getString(_cursorIndexOfOrigin);
    }
    if (_cursorIndexOfCreateTime != -1) {
      _dict.create_time = _cursor.getString(_cursorIndexOfCreateTime);
    }
    if (_cursorIndexOfOthers != -1) {
      _dict.others = _cursor.getString(_cursorIndexOfOthers);
    }
    return _dict;
  }
}
