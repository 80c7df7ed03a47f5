package com.galtetro.app.topic.data.cache;

import android.content.Context;

import dagger.internal.Factory;

import mt.a_2;

public final class ContextCacheFactory implements Factory {
  private final a_2<Context> contextProvider;

  public ContextCacheFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextCacheFactory create(a_2<Context> contextProvider) {
    return new ContextCacheFactory(contextProvider);
  }

  /**
   * Every call builds a new ExploreTopicCache. Nothing here keeps the instance, so each get()
   * hands out a fresh cache.
   */
  public static ExploreTopicCache provideTopicCache(Context context) {
    return new ExploreTopicCache(context);
  }

  @Override
  public ExploreTopicCache get() {
    return provideTopicCache(contextProvider.get());
  }
}
