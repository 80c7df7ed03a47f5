/*
 * Stand-in for ActiveAndroid's Model (com.michaelpardo:activeandroid, not served by any
 * registry; own code). The base of the app's stored classes: save() writes the @Column fields of
 * the object to its table (insert when it has no id yet or its id has no row, else update),
 * delete() removes its row, load() and loadFromCursor() read rows back, fields of Model types
 * being stored as the referenced row's id and loaded with it. Gson reads and writes the id as "id".
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Model {
    /** Rows being loaded on this thread, so that rows referring to each other load once. */
    private static final ThreadLocal<Map<String, Model>> LOADING = ThreadLocal.withInitial(HashMap::new);

    @SerializedName("id")
    private Long id;

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    /** Writes this object's row and returns its id. */
    public final Long save() {
        TableInfo info = Cache.tableInfo(getClass());
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < info.fields.size(); i++) {
                Field f = info.fields.get(i);
                Cache.put(values, info.columns.get(i), f.get(this), f.getType());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = Cache.openDatabase();
        if (id == null || db.update('"' + info.name + '"', values, info.idName + "=?",
                new String[]{id.toString()}) == 0) {
            if (id != null) values.put(info.idName, id);
            id = db.insertOrThrow('"' + info.name + '"', null, values);
        }
        changed(info);
        return id;
    }

    /** Removes this object's row; SQLite applies the foreign key actions of the rows referring to it. */
    public final void delete() {
        TableInfo info = Cache.tableInfo(getClass());
        Cache.openDatabase().delete('"' + info.name + '"', info.idName + "=?", new String[]{String.valueOf(id)});
        changed(info);
    }

    private void changed(TableInfo info) {
        Cache.changed(info.name);
    }

    /** Fills the @Column fields and the id from the current row of a cursor over this table. */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo info = Cache.tableInfo(getClass(), false);
        int idIndex = cursor.getColumnIndex(info.idName);
        if (idIndex >= 0 && !cursor.isNull(idIndex)) id = cursor.getLong(idIndex);
        Map<String, Model> loading = LOADING.get();
        String key = info.name + "@" + id;
        boolean outer = loading.isEmpty();
        if (id != null) loading.put(key, this);
        try {
            for (int i = 0; i < info.fields.size(); i++) {
                int index = cursor.getColumnIndex(info.columns.get(i));
                if (index < 0) continue;
                Field f = info.fields.get(i);
                Object value = Cache.read(cursor, index, f.getType());
                if (value == null && f.getType().isPrimitive()) continue;
                f.set(this, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            if (outer) loading.clear();
        }
    }

    /** The object of a referenced row: one already being loaded, else read from its table. */
    static Model loadReference(Class<? extends Model> type, long id) {
        Model m = LOADING.get().get(Cache.tableInfo(type, false).name + "@" + id);
        return m != null ? m : load(type, id);
    }

    /** The row of the given id, or null. */
    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = Cache.tableInfo(type);
        return new Select().from(type).where(info.idName + "=?", id).executeSingle();
    }

    /** The rows of another table whose foreignKey column refers to this object. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where("\"" + foreignKey + "\"=?", getId()).execute();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Model) || id == null || obj.getClass() != getClass()) return false;
        return id.equals(((Model) obj).id);
    }

    @Override
    public int hashCode() {
        return id == null ? super.hashCode() : 31 * getClass().hashCode() + id.hashCode();
    }

    @Override
    public String toString() {
        return Cache.tableInfo(getClass(), false).name + "@" + id;
    }
}
