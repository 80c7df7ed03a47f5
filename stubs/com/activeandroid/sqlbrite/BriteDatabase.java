/*
 * Stand-in for the ActiveAndroid fork's sqlbrite.BriteDatabase (not served by any registry; own
 * code): the ORM's SQLite database for raw SQL (query with bound arguments, execute), and its
 * Transaction, which holds back table-change notices until it ends successfully.
 */
package com.activeandroid.sqlbrite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;

public final class BriteDatabase {
    private final SQLiteDatabase db;

    public BriteDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /** Runs a query; a table that no Model class has made yet reads as empty. */
    public Cursor query(String sql, String... args) {
        return Cache.rawQuery(sql, args);
    }

    public void execute(String sql) {
        Cache.execSQL(sql, new Object[0]);
    }

    public Transaction newTransaction() {
        db.beginTransaction();
        Transaction t = new Transaction(db);
        Cache.transactionStarted();
        return t;
    }

    public static final class Transaction {
        private final SQLiteDatabase db;
        private boolean successful;
        private boolean ended;

        Transaction(SQLiteDatabase db) {
            this.db = db;
        }

        public void markSuccessful() {
            db.setTransactionSuccessful();
            successful = true;
        }

        public void end() {
            if (ended) return;
            ended = true;
            db.endTransaction();
            Cache.transactionEnded(successful);
        }
    }
}
