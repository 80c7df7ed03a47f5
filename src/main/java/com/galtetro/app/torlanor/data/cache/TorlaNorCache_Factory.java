package com.galtetro.app.torlanor.data.cache;

import android.content.Context;

import com.galtetro.app.dynamiccontent.data.cache.DynamicAlertClosedCache;
import com.galtetro.app.dynamiccontent.data.cache.StoryViewedCache;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.subscription.SubscriptionRepository;

import app.di.config.TrackingEventCache;

/**
 * Dagger factory wiring six providers into TorlaNorCache. Field, parameter and constructor
 * orders all follow the same sequence.
 */
public final class TorlaNorCache_Factory implements Factory<TorlaNorCache> {
  private final Provider<Context> contextProvider;

  private final Provider<SubscriptionRepository> subscriptionCacheProvider;

  private final Provider<TrackingEventCache> trackingEventCacheProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<StoryViewedCache> storyViewedCacheProvider;

  private final Provider<DynamicAlertClosedCache> alertClosedCacheProvider;

  public TorlaNorCache_Factory(Provider<Context> contextProvider,
      Provider<SubscriptionRepository> subscriptionCacheProvider,
      Provider<TrackingEventCache> trackingEventCacheProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<StoryViewedCache> storyViewedCacheProvider,
      Provider<DynamicAlertClosedCache> alertClosedCacheProvider) {
    this.contextProvider = contextProvider;
    this.subscriptionCacheProvider = subscriptionCacheProvider;
    this.trackingEventCacheProvider = trackingEventCacheProvider;
    this.userPreferencesProvider = userPreferencesProvider;
    this.storyViewedCacheProvider = storyViewedCacheProvider;
    this.alertClosedCacheProvider = alertClosedCacheProvider;
  }

  /**
   * Arguments are passed positionally, so adding or reordering a TorlaNorCache dependency
   * requires updating create, the constructor, newInstance and get together.
   */
  public static TorlaNorCache_Factory create(Provider<Context> contextProvider,
      Provider<SubscriptionRepository> subscriptionCacheProvider,
      Provider<TrackingEventCache> trackingEventCacheProvider,
      Provider<UserPreferences> userPreferencesProvider,
      Provider<StoryViewedCache> storyViewedCacheProvider,
      Provider<DynamicAlertClosedCache> alertClosedCacheProvider) {
    return new TorlaNorCache_Factory(contextProvider, subscriptionCacheProvider, trackingEventCacheProvider, userPreferencesProvider, storyViewedCacheProvider, alertClosedCacheProvider);
  }

  public static TorlaNorCache newInstance(Context context,
      SubscriptionRepository subscriptionCache, TrackingEventCache trackingEventCache,
      UserPreferences userPreferences, StoryViewedCache storyViewedCache,
      DynamicAlertClosedCache alertClosedCache) {
    return new TorlaNorCache(context, subscriptionCache, trackingEventCache, userPreferences, storyViewedCache, alertClosedCache);
  }

  @Override
  public TorlaNorCache get() {
    // Every call resolves all six providers in constructor order and returns a new
    // TorlaNorCache. Any sharing of the story or alert caches depends on how their providers
    // are bound.
    return newInstance(contextProvider.get(), subscriptionCacheProvider.get(), trackingEventCacheProvider.get(), userPreferencesProvider.get(), storyViewedCacheProvider.get(), alertClosedCacheProvider.get());
  }
}
