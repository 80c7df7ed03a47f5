/*
 * Stand-in for ActiveAndroid's query.From (not served by any registry; own code): the FROM part
 * of a Select or Delete on one Model's table. where() clauses join with AND and take their values
 * as bound parameters; execute() runs it: the rows as objects for a Select, nothing for a Delete
 * (with an errorCallback, a failing Select reports its exception there and gives null).
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From<T extends Model> {
    private final Class<T> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> arguments = new ArrayList<>();
    private String orderBy;
    private String limit;
    private ErrorCallback errorCallback;

    /** Told of the exception when a Select fails; execute() then gives null instead of throwing. */
    public interface ErrorCallback {
        void onError(Exception exception);
    }

    From(Class<T> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From<T> where(String clause) {
        if (where.length() > 0) where.append(" AND ");
        where.append('(').append(clause).append(')');
        return this;
    }

    public From<T> where(String clause, Object... args) {
        where(clause);
        arguments.addAll(Arrays.asList(args));
        return this;
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From<T> errorCallback(ErrorCallback callback) {
        this.errorCallback = callback;
        return this;
    }

    public From<T> limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    private String sql(String head, String limit) {
        TableInfo info = Cache.tableInfo(type);
        StringBuilder sql = new StringBuilder(head).append(" FROM \"").append(info.name).append('"');
        if (where.length() > 0) sql.append(" WHERE ").append(where);
        if (orderBy != null) sql.append(" ORDER BY ").append(orderBy);
        if (limit != null) sql.append(" LIMIT ").append(limit);
        return sql.toString();
    }

    private String[] args() {
        String[] args = new String[arguments.size()];
        for (int i = 0; i < args.length; i++) args[i] = Cache.argument(arguments.get(i));
        return args;
    }

    /** The rows of a Select; a Delete removes them and gives null. */
    @SuppressWarnings("unchecked")
    public <R extends Model> List<R> execute() {
        if (delete) {
            Object[] args = new Object[arguments.size()];
            for (int i = 0; i < args.length; i++) args[i] = Cache.argument(arguments.get(i));
            Cache.execSQL(sql("DELETE", null), args);
            return null;
        }
        if (errorCallback == null) return (List<R>) query(sql("SELECT *", limit), args(), type);
        try {
            return (List<R>) query(sql("SELECT *", limit), args(), type);
        } catch (RuntimeException e) {
            errorCallback.onError(e);
            return null;
        }
    }

    /** The first row of a Select, or null; a Delete removes the rows and gives null. */
    public <R extends Model> R executeSingle() {
        if (delete) {
            execute();
            return null;
        }
        @SuppressWarnings("unchecked")
        List<R> rows = (List<R>) query(sql("SELECT *", limit != null ? limit : "1"), args(), type);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        try (Cursor c = Cache.rawQuery(sql("SELECT COUNT(*)", null), args())) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    static <M extends Model> List<M> query(String sql, String[] args, Class<M> type) {
        List<M> rows = new ArrayList<>();
        try (Cursor c = Cache.rawQuery(sql, args)) {
            Constructor<M> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                M row = constructor.newInstance();
                row.loadFromCursor(c);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ActiveAndroid: cannot make a " + type.getName(), e);
        }
        return rows;
    }

    /** The SQL and arguments of a Select, for RxSelect. */
    String selectSql(boolean single) {
        return sql("SELECT *", single && limit == null ? "1" : limit);
    }

    String[] selectArgs() {
        return args();
    }
}
