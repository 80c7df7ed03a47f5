/*
 * Stand-in for ActiveAndroid's entry class (the sqlbrite fork's API; not served by any registry;
 * own code): transactions over the ORM's database, whose table-change notices go out when the
 * outermost transaction ends successfully; getDatabase() for raw SQL.
 */
package com.activeandroid;

import com.activeandroid.sqlbrite.BriteDatabase;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    public static BriteDatabase.Transaction beginTransaction() {
        return getDatabase().newTransaction();
    }

    public static void setTransactionSuccessful(BriteDatabase.Transaction transaction) {
        transaction.markSuccessful();
    }

    public static void endTransaction(BriteDatabase.Transaction transaction) {
        transaction.end();
    }

    /**
     * The ORM keeps no objects between queries (each load reads its row), so there is nothing
     * cached to drop.
     */
    public static void clearCache() {
    }

    public static BriteDatabase getDatabase() {
        return new BriteDatabase(Cache.openDatabase());
    }
}
