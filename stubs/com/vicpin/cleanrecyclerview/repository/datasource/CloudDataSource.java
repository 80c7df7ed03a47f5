/*
 * Stand-in for the older vicpin cleanrecyclerview CloudDataSource (not served by any registry;
 * own code): the cleanrecycler CloudDataSource under this version's name.
 */
package com.vicpin.cleanrecyclerview.repository.datasource;

public interface CloudDataSource<T> extends com.vicpin.cleanrecycler.repository.datasource.CloudDataSource<T> {
}
