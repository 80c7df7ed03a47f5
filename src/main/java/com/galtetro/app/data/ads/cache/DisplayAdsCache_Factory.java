package com.galtetro.app.data.ads.cache;

import dagger.internal.Factory;

/**
 * Stateless singleton factory; every get() call builds a new DisplayAdsCache.
 */
public enum DisplayAdsCache_Factory implements Factory<DisplayAdsCache> {
  INSTANCE;

  @Override
  public DisplayAdsCache get() {
    return new DisplayAdsCache();
  }

  public static Factory<DisplayAdsCache> create() {
    return INSTANCE;
  }
}
