/*
 * Stand-in for ActiveAndroid's query.Set (not served by any registry; own code): the SET and
 * WHERE parts of an Update, values bound as parameters; execute() runs the UPDATE.
 */
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> type;
    private final String set;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> arguments = new ArrayList<>();

    Set(Class<? extends Model> type, String set, Object[] args) {
        this.type = type;
        this.set = set;
        arguments.addAll(Arrays.asList(args));
    }

    /**
     * Each call adds its clause with AND and keeps the earlier arguments, unlike ActiveAndroid's
     * Set, where a later where() replaces the earlier clause and its arguments.
     */
    public Set where(String clause) {
        if (where.length() > 0) where.append(" AND ");
        where.append('(').append(clause).append(')');
        return this;
    }

    public Set where(String clause, Object... args) {
        where(clause);
        arguments.addAll(Arrays.asList(args));
        return this;
    }

    public void execute() {
        StringBuilder sql = new StringBuilder("UPDATE \"").append(Cache.tableInfo(type).name)
                .append("\" SET ").append(set);
        if (where.length() > 0) sql.append(" WHERE ").append(where);
        Object[] args = new Object[arguments.size()];
        for (int i = 0; i < args.length; i++) args[i] = Cache.argument(arguments.get(i));
        Cache.execSQL(sql.toString(), args);
    }
}
