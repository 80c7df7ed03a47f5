/*
 * Stateless enum singleton factory: create() always returns INSTANCE, and each get() builds a new
 * SearchRadioCache.
 */
package com.galtetro.app.data.search.cache;

import dagger.internal.Factory;

public enum SearchRadioCache_Factory implements Factory<SearchRadioCache> {
  INSTANCE;

  @Override
  public SearchRadioCache get() {
    return new SearchRadioCache();
  }

  public static Factory<SearchRadioCache> create() {
    return INSTANCE;
  }
}
