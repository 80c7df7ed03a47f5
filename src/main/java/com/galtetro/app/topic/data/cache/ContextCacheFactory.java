/*
 * A Dagger factory that builds a new ExploreTopicCache from the provider's Context on every get
 * call. Nothing is kept between calls, so each caller receives its own cache object.
 */
package com.galtetro.app.topic.data.cache;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextCacheFactory implements Factory {
  private final Provider<Context> contextProvider;

  public ContextCacheFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextCacheFactory create(Provider<Context> contextProvider) {
    return new ContextCacheFactory(contextProvider);
  }

  /**
   * A static entry point that lets callers build the cache straight from a Context, without a
   * factory instance.
   */
  public static ExploreTopicCache provideTopicCache(Context context) {
    return new ExploreTopicCache(context);
  }

  @Override
  public ExploreTopicCache get() {
    return provideTopicCache(contextProvider.get());
  }
}
