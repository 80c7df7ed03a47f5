/*
 * Part of the ActiveAndroid stand-in (own code; the library is not served by any registry): the
 * table of one Model class as read from its @Table and @Column annotations, and the SQL that
 * creates it.
 */
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class TableInfo {
    public final Class<? extends Model> type;
    public final String name;
    public final String idName;
    public final List<Field> fields = new ArrayList<>();
    public final List<String> columns = new ArrayList<>();

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        idName = table != null ? table.id() : "Id";
        // superclass columns first, as a subclass adds to them
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) chain.add(0, c);
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                fields.add(f);
                columns.add(column.name().isEmpty() ? f.getName() : column.name());
            }
        }
    }

    /** The SQL type a field's values are stored as, or null for a type the ORM can't store. */
    static String sqlType(Class<?> t) {
        TypeSerializer s = Cache.serializer(t);
        if (s != null) t = s.getSerializedType();
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t)
                || Calendar.class.isAssignableFrom(t) || Model.class.isAssignableFrom(t)) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) return "TEXT";
        if (t == byte[].class) return "BLOB";
        return null;
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (")
                .append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            Column column = f.getAnnotation(Column.class);
            String type = sqlType(f.getType());
            sql.append(", \"").append(columns.get(i)).append('"');
            if (type != null) sql.append(' ').append(type);
            if (column.notNull()) sql.append(" NOT NULL");
            if (column.unique()) sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            if (Model.class.isAssignableFrom(f.getType()) && Cache.serializer(f.getType()) == null) {
                @SuppressWarnings("unchecked")
                TableInfo parent = Cache.tableInfo((Class<? extends Model>) f.getType(), false);
                sql.append(" REFERENCES \"").append(parent.name).append("\"(").append(parent.idName)
                        .append(") ON DELETE ").append(column.onDelete().name().replace('_', ' '))
                        .append(" ON UPDATE ").append(column.onUpdate().name().replace('_', ' '));
            }
        }
        return sql.append(')').toString();
    }

    List<String> indexSql() {
        List<String> sql = new ArrayList<>();
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getAnnotation(Column.class).index()) {
                sql.add("CREATE INDEX IF NOT EXISTS \"index_" + name + "_" + columns.get(i) + "\" ON \""
                        + name + "\"(\"" + columns.get(i) + "\")");
            }
        }
        return sql;
    }
}
