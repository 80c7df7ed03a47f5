/*
 * Enum singleton factory with no state: create() always returns INSTANCE, and each get() call
 * makes a new CloudAdsInfoDataSource.
 */
package com.galtetro.app.data.ads.repository.datasource;

import dagger.internal.Factory;

public enum CloudAdsInfoDataSource_Factory implements Factory<CloudAdsInfoDataSource> {
  INSTANCE;

  @Override
  public CloudAdsInfoDataSource get() {
    return new CloudAdsInfoDataSource();
  }

  public static Factory<CloudAdsInfoDataSource> create() {
    return INSTANCE;
  }
}
