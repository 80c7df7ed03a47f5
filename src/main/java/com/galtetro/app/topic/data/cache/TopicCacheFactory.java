package com.galtetro.app.topic.data.cache;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import mt.a_2;

public final class TopicCacheFactory implements Factory {
  private final a_2<Context> contextProvider;
  private final a_2<UserPreferences> userPreferencesProvider;

  public TopicCacheFactory(a_2<Context> contextProvider,
      a_2<UserPreferences> userPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static TopicCacheFactory create(a_2<Context> contextProvider,
      a_2<UserPreferences> userPreferencesProvider) {
    return new TopicCacheFactory(contextProvider, userPreferencesProvider);
  }

  public static TopicCache provideTopicCache() {
    return new TopicCache();
  }

  @Override
  public TopicCache get() {
    // The cache is built with no arguments and then filled by field injection. Both injections
    // must run before it is returned, or those fields stay unset. Each get() asks both providers
    // again.
    TopicCache cache = provideTopicCache();
    TopicCacheMembersInjector.injectContext(cache, contextProvider.get());
    TopicCacheMembersInjector.injectUserPreferences(cache, userPreferencesProvider.get());
    return cache;
  }
}
