/*
 * Stand-in for ActiveAndroid's query.Select (not served by any registry; own code):
 * new Select().from(Type.class) starts a query over the rows of that Model's table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type, false);
    }
}
