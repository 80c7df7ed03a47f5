package com.galtetro.app.data.ads.cache;

import app.data.audio.DisplayAdsProvider;
import dagger.internal.Factory;

/**
 * Stateless singleton factory; every get() call builds a new DisplayAdsProvider.
 */
public enum DisplayAdsCache_Factory implements Factory<DisplayAdsProvider> {
  INSTANCE;

  @Override
  public DisplayAdsProvider get() {
    return new DisplayAdsProvider();
  }

  public static Factory<DisplayAdsProvider> create() {
    return INSTANCE;
  }
}
