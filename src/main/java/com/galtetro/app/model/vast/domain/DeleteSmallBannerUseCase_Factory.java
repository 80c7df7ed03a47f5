/*
 * Builds DeleteSmallBannerUseCase objects for Dagger. The factory keeps a cache provider; each get
 * call asks that provider for a cache and passes it to newInstance, which calls the constructor.
 * create makes a new factory around the given provider each time.
 */
package com.galtetro.app.model.vast.domain;

import com.galtetro.app.model.vast.data.SmallVastBannerCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeleteSmallBannerUseCase_Factory implements Factory<DeleteSmallBannerUseCase> {
  private final Provider<SmallVastBannerCache> cacheProvider;

  public DeleteSmallBannerUseCase_Factory(Provider<SmallVastBannerCache> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }

  @Override
  public DeleteSmallBannerUseCase get() {
    return newInstance(cacheProvider.get());
  }

  public static DeleteSmallBannerUseCase_Factory create(
      Provider<SmallVastBannerCache> cacheProvider) {
    return new DeleteSmallBannerUseCase_Factory(cacheProvider);
  }

  public static DeleteSmallBannerUseCase newInstance(SmallVastBannerCache cache) {
    return new DeleteSmallBannerUseCase(cache);
  }
}
