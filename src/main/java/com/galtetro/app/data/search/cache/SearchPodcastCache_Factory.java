/*
 * Stateless enum singleton factory: create() always returns INSTANCE, and each get() builds a new
 * SearchPodcastCache.
 */
package com.galtetro.app.data.search.cache;

import dagger.internal.Factory;

public enum SearchPodcastCache_Factory implements Factory<SearchPodcastCache> {
  INSTANCE;

  @Override
  public SearchPodcastCache get() {
    return new SearchPodcastCache();
  }

  public static Factory<SearchPodcastCache> create() {
    return INSTANCE;
  }
}
