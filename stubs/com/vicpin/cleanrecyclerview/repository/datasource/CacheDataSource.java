/*
 * Stand-in for the older vicpin cleanrecyclerview CacheDataSource (not served by any registry;
 * own code): the cleanrecycler CacheDataSource under this version's name.
 */
package com.vicpin.cleanrecyclerview.repository.datasource;

public interface CacheDataSource<T> extends com.vicpin.cleanrecycler.repository.datasource.CacheDataSource<T> {
}
