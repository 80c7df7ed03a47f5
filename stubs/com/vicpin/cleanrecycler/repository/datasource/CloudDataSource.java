/*
 * Stand-in for vicpin's cleanrecycler CloudDataSource (not served by any registry; own code): a
 * list read from the server one page at a time (page 0 first).
 */
package com.vicpin.cleanrecycler.repository.datasource;

import java.util.List;

import io.reactivex.Single;

public interface CloudDataSource<T> {
    Single<List<T>> getData(int page);
}
