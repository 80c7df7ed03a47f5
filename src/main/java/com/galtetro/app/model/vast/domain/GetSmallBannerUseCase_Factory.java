/*
 * Builds GetSmallBannerUseCase objects for Dagger. The factory keeps a cache provider; each get
 * call asks it for a cache and hands that to newInstance, which calls the constructor. create
 * wraps the given provider in a new factory every time.
 */
package com.galtetro.app.model.vast.domain;

import com.galtetro.app.model.vast.data.SmallVastBannerCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetSmallBannerUseCase_Factory implements Factory<GetSmallBannerUseCase> {
  private final Provider<SmallVastBannerCache> cacheProvider;

  public GetSmallBannerUseCase_Factory(Provider<SmallVastBannerCache> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }

  @Override
  public GetSmallBannerUseCase get() {
    return newInstance(cacheProvider.get());
  }

  public static GetSmallBannerUseCase_Factory create(Provider<SmallVastBannerCache> cacheProvider) {
    return new GetSmallBannerUseCase_Factory(cacheProvider);
  }

  public static GetSmallBannerUseCase newInstance(SmallVastBannerCache cache) {
    return new GetSmallBannerUseCase(cache);
  }
}
