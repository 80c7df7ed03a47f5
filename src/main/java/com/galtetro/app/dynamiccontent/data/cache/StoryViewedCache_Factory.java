/*
 * A stateless factory for StoryViewedCache: create returns one shared factory, while get and
 * newInstance build a new cache on each call.
 */
package com.galtetro.app.dynamiccontent.data.cache;

import dagger.internal.Factory;

public final class StoryViewedCache_Factory implements Factory<StoryViewedCache> {
  @Override
  public StoryViewedCache get() {
    return newInstance();
  }

  public static StoryViewedCache_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StoryViewedCache newInstance() {
    return new StoryViewedCache();
  }

  /**
   * Loaded on first use, so the shared factory is built lazily and only once.
   */
  private static final class InstanceHolder {
    private static final StoryViewedCache_Factory INSTANCE = new StoryViewedCache_Factory();
  }
}
