/*
 * Data access for the aliases table, mapping rows to and from Alias2 (tag, name, priority,
 * expiry). Writes use two reusable statements built in the constructor: an upsert and a delete by
 * tag. Reads compile their queries on each call, and every write runs in its own transaction.
 * observeItems returns a Flowable that re-reads the whole table whenever the table changes.
 * queryNames finds tags whose expiry is at or before a given time, and saveNames deletes rows for
 * a list of tags; both override PlaylistCache methods. loadItems runs the inherited loadItems
 * inside one transaction, so its database work commits or rolls back as a whole.
 */
package app.alias.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;

import converter.DateConverter;

import dbutil.CursorColumns;
import dbutil.DbQueries;
import dbutil.SqlStrings;

import entity.Alias2;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import persistence.InsertAdapter;
import persistence.SharedStatement;
import persistence.SqlQuery;

import sqlite.SqlStatement;

public final class AliasDaoImpl extends PlaylistCache {
  private final RoomDatabase database;

  private final InsertAdapter<Alias2> insertionAdapter;

  private final SharedStatement deletionAdapter;

  public AliasDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new InsertAdapter<Alias2>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an item that collides with an existing row on a unique or primary key
        // replaces that row instead of failing. The four placeholders are bound in bind in this
        // column order.
        return "INSERT OR REPLACE INTO `aliases` (`tag`,`name`,`priority`,`expiry`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SqlStatement stmt, Alias2 value) {
        // Each field is bound to its 1-based position, and a null field is bound as SQL NULL
        // instead of a value.
        if (value.getTag() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTag());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPriority() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getPriority());
        }
        final Long _tmp;
        // The expiry Date is stored as a Long timestamp from DateConverter; a null result leaves
        // the column NULL.
        _tmp = DateConverter.toTimestamp(value.getExpiry());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
      }
    };
    this.deletionAdapter = new SharedStatement(__db) {
      @Override
      public String createQuery() {
        return "\n"
            + "        DELETE FROM aliases\n"
            + "        WHERE tag = ?\n"
            + "        ";
      }
    };
  }

  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  @Override
  public Flowable<List<Alias2>> observeItems() {
    final String _sql = "SELECT * FROM aliases";
    final SqlQuery _statement = SqlQuery.acquire(_sql, 0);
    // RxRoom re-runs the callable and emits a fresh list each time the aliases table is
    // invalidated. The true flag asks for the query to run inside a transaction.
    return RxRoom.createFlowable(database, true, new String[]{"aliases"}, new Callable<List<Alias2>>() {
      @Override
      public List<Alias2> call() throws Exception {
        database.beginTransaction();
        try {
          final Cursor _cursor = DbQueries.query(database, _statement, false, null);
          try {
            // Column indexes are looked up by name once per emission, not once per row, so the
            // mapping does not depend on the column order that SELECT * returns.
            final int _cursorIndexOfTag = CursorColumns.columnIndex(_cursor, "tag");
            final int _cursorIndexOfName = CursorColumns.columnIndex(_cursor, "name");
            final int _cursorIndexOfPriority = CursorColumns.columnIndex(_cursor, "priority");
            final int _cursorIndexOfExpiry = CursorColumns.columnIndex(_cursor, "expiry");
            final List<Alias2> _result = new ArrayList<Alias2>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final Alias2 _item;
              final String _tmpTag;
              if (_cursor.isNull(_cursorIndexOfTag)) {
                _tmpTag = null;
              } else {
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
              }
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final Integer _tmpPriority;
              if (_cursor.isNull(_cursorIndexOfPriority)) {
                _tmpPriority = null;
              } else {
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
              }
              final Date _tmpExpiry;
              final Long _tmp;
              // A NULL expiry is passed to DateConverter.toDate as null rather than read as a
              // number by getLong.
              if (_cursor.isNull(_cursorIndexOfExpiry)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfExpiry);
              }
              _tmpExpiry = DateConverter.toDate(_tmp);
              _item = new Alias2(_tmpTag,_tmpName,_tmpPriority,_tmpExpiry);
              _result.add(_item);
            }
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      // The same SqlQuery serves every emission. It is released only when the callable itself is
      // finalized, not after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteByName(String name) {
    database.assertNotSuspendingTransaction();
    // The statement is shared through deletionAdapter. It is released in the finally block so the
    // next caller can reuse it even if the delete throws.
    final SqlStatement _stmt = deletionAdapter.acquire();
    // The argument is matched against the tag column.
    if (name == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, name);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deletionAdapter.release(_stmt);
    }
  }

  @Override
  public List<String> loadItems(long date) {
    database.beginTransaction();
    try {
      // If the inherited call throws, setTransactionSuccessful is skipped and endTransaction rolls
      // the work back.
      final List<String> _result = super.loadItems(date);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  protected void saveNames(List<String> names) {
    database.assertNotSuspendingTransaction();
    // The IN list is built at run time because its length depends on names. For example, three
    // names need three placeholders, bound to indexes 1 to 3 in list order.
    final StringBuilder _stringBuilder = SqlStrings.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        DELETE FROM aliases");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE tag IN(");
    final int _inputSize = names.size();
    SqlStrings.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh on each call because the SQL text changes with the list
    // size.
    final SqlStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : names) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  protected List<String> queryNames(long date) {
    // Rows whose expiry is NULL never satisfy this comparison, so aliases without an expiry are
    // never returned.
    final String _sql = "\n"
        + "            SELECT tag FROM aliases\n"
        + "            WHERE expiry <= ?\n"
        + "        ";
    final SqlQuery _statement = SqlQuery.acquire(_sql, 1);
    // date is compared against the Long timestamps written through DateConverter, so it must be in
    // the same unit.
    _statement.bindLong(1, date);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DbQueries.query(database, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Index 0 is the tag, the only selected column.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This query is created per call, so it is released together with the cursor.
      _statement.release();
    }
  }

  @Override
  public List<Long> insert(Alias2... items) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All items are written in one transaction, so a failure part-way leaves none of them
      // stored.
      final List<Long> _result = insertionAdapter.insertAndReturnIds(items);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }
}
