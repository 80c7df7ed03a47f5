/*
 * Supplies MagazineCache objects through constructor injection: get() takes a Context and a
 * TrackingEventCache from its two providers and passes both to the MagazineCache constructor, with
 * no field injection afterwards.
 */
package com.galtetro.app.data.magazine.cache;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.di.config.TrackingEventCache;

public final class MagazineCache_Factory implements Factory<MagazineCache> {
  private final Provider<Context> contextProvider;

  private final Provider<TrackingEventCache> trackingEventCacheProvider;

  public MagazineCache_Factory(Provider<Context> contextProvider,
      Provider<TrackingEventCache> trackingEventCacheProvider) {
    this.contextProvider = contextProvider;
    this.trackingEventCacheProvider = trackingEventCacheProvider;
  }

  @Override
  public MagazineCache get() {
    // Both providers are queried on every get(), so each call builds a new MagazineCache.
    return newInstance(contextProvider.get(), trackingEventCacheProvider.get());
  }

  public static MagazineCache_Factory create(Provider<Context> contextProvider,
      Provider<TrackingEventCache> trackingEventCacheProvider) {
    return new MagazineCache_Factory(contextProvider, trackingEventCacheProvider);
  }

  /**
   * Static, so a caller that already holds both dependencies can build a cache without a factory
   * or providers.
   */
  public static MagazineCache newInstance(Context context, TrackingEventCache trackingEventCache) {
    return new MagazineCache(context, trackingEventCache);
  }
}
