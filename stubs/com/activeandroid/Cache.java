/*
 * Stand-in for ActiveAndroid's Cache (com.michaelpardo:activeandroid, not served by any registry;
 * own code). Holds what the stand-in ORM shares: the application context (getContext), the SQLite
 * database "Application.db" with foreign keys on, the table of each Model class (created the
 * first time the class is used), the TypeSerializers named in the manifest (AA_SERIALIZERS), the
 * conversions between field values and SQL values, and the table-change notices that observers
 * (RxSelect, the content provider's cursors) follow; inside a transaction they wait for its end.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.serializer.TypeSerializer;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Cache {
    public static final String DATABASE_NAME = "Application.db";

    private static final Pattern MISSING_TABLE = Pattern.compile("no such table: (?:main\\.)?\"?(\\w+)");
    private static final Pattern WRITTEN_TABLE =
            Pattern.compile("^\\s*(?:DELETE\\s+FROM|UPDATE|INSERT(?:\\s+OR\\s+\\w+)?\\s+INTO|REPLACE\\s+INTO)\\s+\"?(\\w+)",
                    Pattern.CASE_INSENSITIVE);

    private static Context dbContext;
    private static SQLiteDatabase database;
    private static Map<Class<?>, TypeSerializer> serializers;
    private static final Map<Class<?>, TableInfo> infos = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends Model>> tables = new ConcurrentHashMap<>();
    private static final Set<Class<?>> created = new HashSet<>();
    private static final Map<String, Set<Runnable>> listeners = new ConcurrentHashMap<>();
    private static final ThreadLocal<Tx> tx = ThreadLocal.withInitial(Tx::new);

    private static final class Tx {
        int depth;
        boolean failed;
        final Set<String> changed = new HashSet<>();
    }

    private Cache() {
    }

    /** The running application (there is no initialize call: the app registers nothing). */
    public static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) return (Context) app;
        } catch (ReflectiveOperationException ignored) {
        }
        if (dbContext != null) return dbContext;
        throw new IllegalStateException("ActiveAndroid: no application context yet");
    }

    /** The database of the running application, opened (again when the application changed). */
    public static synchronized SQLiteDatabase openDatabase() {
        Context context = getContext();
        if (database == null || !database.isOpen() || context != dbContext) {
            if (database != null && database.isOpen()) database.close();
            dbContext = context;
            created.clear();
            serializers = null;
            database = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
                @Override
                public void onConfigure(SQLiteDatabase db) {
                    db.setForeignKeyConstraintsEnabled(true);
                }

                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are made when their Model class is first used
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return database;
    }

    /** The table of a Model class, created in the database on first use. */
    public static TableInfo tableInfo(Class<? extends Model> type) {
        return tableInfo(type, true);
    }

    static TableInfo tableInfo(Class<? extends Model> type, boolean ensure) {
        if (!ensure) return info(type, false, null);
        SQLiteDatabase db = openDatabase();
        synchronized (Cache.class) {
            if (created.contains(type)) return info(type, false, null);
        }
        // the database's connection before the cache's lock, the order of a transaction that then
        // asks the cache: a thread holding the lock never waits for the connection
        db.beginTransaction();
        try {
            TableInfo info = info(type, true, db);
            db.setTransactionSuccessful();
            return info;
        } finally {
            db.endTransaction();
        }
    }

    private static synchronized TableInfo info(Class<? extends Model> type, boolean ensure, SQLiteDatabase db) {
        TableInfo info = infos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            infos.put(type, info);
            tables.put(info.name, type);
        }
        if (ensure) {
            if (created.add(type)) {
                // tables this one refers to come first
                for (java.lang.reflect.Field f : info.fields) {
                    if (Model.class.isAssignableFrom(f.getType()) && f.getType() != type) {
                        @SuppressWarnings("unchecked")
                        Class<? extends Model> parent = (Class<? extends Model>) f.getType();
                        info(parent, true, db);
                    }
                }
                db.execSQL(info.createSql());
                for (String sql : info.indexSql()) db.execSQL(sql);
            }
        }
        return info;
    }

    /** The Model class of a table name, if that class has been used. */
    public static Class<? extends Model> typeOf(String table) {
        return tables.get(table);
    }

    static synchronized TypeSerializer serializer(Class<?> type) {
        if (serializers == null) {
            serializers = new HashMap<>();
            try {
                Context context = getContext();
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = ai.metaData;
                String names = meta != null ? meta.getString("AA_SERIALIZERS") : null;
                if (names != null) {
                    for (String name : names.split(",")) {
                        if (name.trim().isEmpty()) continue;
                        try {
                            TypeSerializer s = (TypeSerializer) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
                            serializers.put(s.getDeserializedType(), s);
                        } catch (ClassNotFoundException e) {
                            android.util.Log.w("ActiveAndroid", "Type serializer not in the app: " + name.trim());
                        }
                    }
                }
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("ActiveAndroid: bad AA_SERIALIZERS", e);
            }
        }
        return serializers.get(type);
    }

    // ---- SQL with tables made on demand ----

    /** Runs a query; a table no Model class has made yet reads as empty. */
    public static Cursor rawQuery(String sql, String[] args) {
        while (true) {
            try {
                return openDatabase().rawQuery(sql, args);
            } catch (SQLiteException e) {
                if (!createMissing(e)) return new MatrixCursor(new String[0]);
            }
        }
    }

    /** Runs a statement and reports the table it writes; one on a table never made does nothing. */
    public static void execSQL(String sql, Object[] args) {
        while (true) {
            try {
                openDatabase().execSQL(sql, args);
                break;
            } catch (SQLiteException e) {
                if (!createMissing(e)) return;
            }
        }
        Matcher m = WRITTEN_TABLE.matcher(sql);
        if (m.find()) changed(m.group(1));
    }

    /** Creates the missing table of e if its class is known; rethrows e when it isn't about a missing table. */
    private static boolean createMissing(SQLiteException e) {
        Matcher m = MISSING_TABLE.matcher(String.valueOf(e.getMessage()));
        if (!m.find()) throw e;
        Class<? extends Model> type = tables.get(m.group(1));
        if (type == null) return false;
        synchronized (Cache.class) {
            created.remove(type);
        }
        tableInfo(type, true);
        return true;
    }

    // ---- values ----

    /** A where-argument as SQLite compares it: booleans 1/0, models their id, enums their name, dates millis. */
    public static String argument(Object arg) {
        Object v = sqlValue(arg, arg == null ? Object.class : arg.getClass());
        return v == null ? null : v.toString();
    }

    static Object sqlValue(Object value, Class<?> type) {
        if (value == null) return null;
        TypeSerializer s = serializer(type);
        if (s != null) {
            value = s.serialize(value);
            if (value == null) return null;
        }
        if (value instanceof Boolean) return (Boolean) value ? 1L : 0L;
        if (value instanceof Model) return ((Model) value).getId();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof Calendar) return ((Calendar) value).getTimeInMillis();
        if (value instanceof Character) return value.toString();
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof Number && !(value instanceof Double)) return ((Number) value).longValue();
        return value;
    }

    static void put(ContentValues values, String column, Object value, Class<?> type) {
        if (TableInfo.sqlType(type) == null) return; // not storable: left out
        Object v = sqlValue(value, type);
        if (v == null) values.putNull(column);
        else if (v instanceof Long) values.put(column, (Long) v);
        else if (v instanceof Double) values.put(column, (Double) v);
        else if (v instanceof byte[]) values.put(column, (byte[]) v);
        else values.put(column, v.toString());
    }

    /** Reads column i as a value of a field of the given type; no value for a null column. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object read(Cursor c, int i, Class<?> type) {
        if (c.isNull(i)) return null;
        TypeSerializer s = serializer(type);
        Class<?> t = s != null ? s.getSerializedType() : type;
        Object v;
        if (t == int.class || t == Integer.class) v = c.getInt(i);
        else if (t == long.class || t == Long.class) v = c.getLong(i);
        else if (t == short.class || t == Short.class) v = c.getShort(i);
        else if (t == byte.class || t == Byte.class) v = (byte) c.getInt(i);
        else if (t == boolean.class || t == Boolean.class) v = c.getLong(i) != 0;
        else if (t == double.class || t == Double.class) v = c.getDouble(i);
        else if (t == float.class || t == Float.class) v = c.getFloat(i);
        else if (t == String.class) v = c.getString(i);
        else if (t == char.class || t == Character.class) v = c.getString(i).isEmpty() ? null : c.getString(i).charAt(0);
        else if (t == byte[].class) v = c.getBlob(i);
        else if (Date.class.isAssignableFrom(t)) v = new Date(c.getLong(i));
        else if (Calendar.class.isAssignableFrom(t)) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(c.getLong(i));
            v = cal;
        } else if (t.isEnum()) {
            try {
                v = Enum.valueOf((Class) t, c.getString(i));
            } catch (IllegalArgumentException e) {
                v = null;
            }
        } else if (Model.class.isAssignableFrom(t)) {
            v = Model.loadReference((Class<? extends Model>) t, c.getLong(i));
        } else {
            return null;
        }
        return s != null && v != null ? s.deserialize(v) : v;
    }

    // ---- change notices ----

    /** Runs listener after each change to the table, until removed. */
    public static void addTableListener(String table, Runnable listener) {
        listeners.computeIfAbsent(table, k -> new CopyOnWriteArraySet<>()).add(listener);
    }

    public static void removeTableListener(String table, Runnable listener) {
        Set<Runnable> set = listeners.get(table);
        if (set != null) set.remove(listener);
    }

    /** Reports a change to a table: now, or at the end of the running transaction if it succeeds. */
    public static void changed(String table) {
        Tx t = tx.get();
        if (t.depth > 0) t.changed.add(table);
        else fire(table);
    }

    private static void fire(String table) {
        Set<Runnable> set = listeners.get(table);
        if (set != null) for (Runnable r : set) r.run();
        getContext().getContentResolver().notifyChange(ContentProvider.tableUri(table), null);
    }

    public static void transactionStarted() {
        tx.get().depth++;
    }

    public static void transactionEnded(boolean successful) {
        Tx t = tx.get();
        if (t.depth == 0) return;
        if (!successful) t.failed = true;
        if (--t.depth > 0) return;
        Set<String> changed = new HashSet<>(t.changed);
        boolean failed = t.failed;
        t.changed.clear();
        t.failed = false;
        if (!failed) for (String table : changed) fire(table);
    }
}
