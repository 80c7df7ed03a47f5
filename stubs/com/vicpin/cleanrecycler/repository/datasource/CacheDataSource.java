/*
 * Stand-in for vicpin's cleanrecycler CacheDataSource (not served by any registry; own code): a
 * list kept on the device; getData emits it (again when it changes), saveData stores a page read
 * from the server (clearFirst for the first page).
 */
package com.vicpin.cleanrecycler.repository.datasource;

import java.util.List;

import io.reactivex.Flowable;

public interface CacheDataSource<T> {
    Flowable<List<T>> getData();

    void saveData(boolean clearFirst, List<T> data);
}
