/*
 * Stand-in for ActiveAndroid's query.Delete (not served by any registry; own code):
 * new Delete().from(Type.class).where(...).execute() removes the matching rows.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type, true);
    }
}
