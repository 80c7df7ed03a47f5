/*
 * Stateless enum singleton factory: create() always returns INSTANCE, and each get() builds a new
 * AdsInfoDataRepository.
 */
package com.galtetro.app.data.ads.repository;

import dagger.internal.Factory;

public enum AdsInfoDataRepository_Factory implements Factory<AdsInfoDataRepository> {
  INSTANCE;

  @Override
  public AdsInfoDataRepository get() {
    return new AdsInfoDataRepository();
  }

  public static Factory<AdsInfoDataRepository> create() {
    return INSTANCE;
  }
}
