/*
 * Stateless enum singleton factory: create() always returns INSTANCE, and each get() builds a new
 * SearchListCache.
 */
package com.galtetro.app.data.search.cache;

import dagger.internal.Factory;

public enum SearchListCache_Factory implements Factory<SearchListCache> {
  INSTANCE;

  @Override
  public SearchListCache get() {
    return new SearchListCache();
  }

  public static Factory<SearchListCache> create() {
    return INSTANCE;
  }
}
