/*
 * Stateless enum singleton factory; create() returns INSTANCE and each get() builds a new
 * SearchCache.
 */
package com.galtetro.app.data.search.cache;

import dagger.internal.Factory;

public enum SearchCache_Factory implements Factory<SearchCache> {
  INSTANCE;

  @Override
  public SearchCache get() {
    return new SearchCache();
  }

  public static Factory<SearchCache> create() {
    return INSTANCE;
  }
}
