/*
 * Builds SaveSmallBannerUseCase objects for Dagger from two providers, one for the banner cache
 * and one for user preferences. Each get call asks both providers for a value and passes them to
 * newInstance, which calls the constructor. create makes a new factory around the two given
 * providers.
 */
package com.galtetro.app.model.vast.domain;

import com.galtetro.app.model.vast.data.SmallVastBannerCache;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SaveSmallBannerUseCase_Factory implements Factory<SaveSmallBannerUseCase> {
  private final Provider<SmallVastBannerCache> cacheProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public SaveSmallBannerUseCase_Factory(Provider<SmallVastBannerCache> cacheProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.cacheProvider = cacheProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public SaveSmallBannerUseCase get() {
    // Providers are queried in constructor-argument order, cache first and preferences second.
    return newInstance(cacheProvider.get(), userPreferencesProvider.get());
  }

  public static SaveSmallBannerUseCase_Factory create(Provider<SmallVastBannerCache> cacheProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new SaveSmallBannerUseCase_Factory(cacheProvider, userPreferencesProvider);
  }

  public static SaveSmallBannerUseCase newInstance(SmallVastBannerCache cache,
      UserPreferences userPreferences) {
    return new SaveSmallBannerUseCase(cache, userPreferences);
  }
}
