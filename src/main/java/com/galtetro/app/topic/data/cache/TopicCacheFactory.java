/*
 * A Dagger factory for TopicCache. It creates the object with its no-argument constructor, then
 * fills its Context and UserPreferences fields through TopicCacheMembersInjector. Each get call
 * returns a new instance and reads each provider once.
 */
package com.galtetro.app.topic.data.cache;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopicCacheFactory implements Factory {
  private final Provider<Context> contextProvider;
  private final Provider<UserPreferences> userPreferencesProvider;

  public TopicCacheFactory(Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static TopicCacheFactory create(Provider<Context> contextProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new TopicCacheFactory(contextProvider, userPreferencesProvider);
  }

  public static TopicCache provideTopicCache() {
    return new TopicCache();
  }

  @Override
  public TopicCache get() {
    // Construction comes first and field injection after. While TopicCache's constructor runs,
    // context and userPreferences are still unset, so it must not use them.
    TopicCache cache = provideTopicCache();
    TopicCacheMembersInjector.injectContext(cache, contextProvider.get());
    TopicCacheMembersInjector.injectUserPreferences(cache, userPreferencesProvider.get());
    return cache;
  }
}
