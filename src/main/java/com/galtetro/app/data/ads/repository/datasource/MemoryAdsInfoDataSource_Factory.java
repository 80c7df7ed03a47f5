package com.galtetro.app.data.ads.repository.datasource;

import dagger.internal.Factory;

/**
 * Stateless singleton factory; every get() call builds a new MemoryAdsInfoDataSource.
 */
public enum MemoryAdsInfoDataSource_Factory implements Factory<MemoryAdsInfoDataSource> {
  INSTANCE;

  @Override
  public MemoryAdsInfoDataSource get() {
    return new MemoryAdsInfoDataSource();
  }

  public static Factory<MemoryAdsInfoDataSource> create() {
    return INSTANCE;
  }
}
