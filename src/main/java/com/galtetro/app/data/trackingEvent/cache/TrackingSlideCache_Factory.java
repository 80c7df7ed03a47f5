/*
 * Enum singleton factory with no state: create() always returns INSTANCE, and every get() call
 * builds a new TrackingSlideCache.
 */
package com.galtetro.app.data.trackingEvent.cache;

import dagger.internal.Factory;

public enum TrackingSlideCache_Factory implements Factory<TrackingSlideCache> {
  INSTANCE;

  @Override
  public TrackingSlideCache get() {
    return new TrackingSlideCache();
  }

  public static Factory<TrackingSlideCache> create() {
    return INSTANCE;
  }
}
