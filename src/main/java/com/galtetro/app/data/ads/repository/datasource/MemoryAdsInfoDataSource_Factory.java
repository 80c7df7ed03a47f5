package com.galtetro.app.data.ads.repository.datasource;

import app.ads.source.MemoryAdSource;
import dagger.internal.Factory;

/**
 * Stateless singleton factory; every get() call builds a new MemoryAdSource.
 */
public enum MemoryAdsInfoDataSource_Factory implements Factory<MemoryAdSource> {
  INSTANCE;

  @Override
  public MemoryAdSource get() {
    return new MemoryAdSource();
  }

  public static Factory<MemoryAdSource> create() {
    return INSTANCE;
  }
}
