/*
 * Dagger factory that builds PopularPlaylistsService through constructor injection. get takes a
 * value from each provider and passes both to the two-argument constructor. The instance is
 * therefore complete once construction finishes, with no later field writes.
 */
package com.galtetro.app.data.home.api;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import app.di.dynamiccontent.LansaRixRepository;

import javax.inject.Provider;

public final class PopularPlaylistsService_Factory implements Factory {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<LansaRixRepository> lansaRixCacheProvider;

  public PopularPlaylistsService_Factory(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<LansaRixRepository> lansaRixCacheProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.lansaRixCacheProvider = lansaRixCacheProvider;
  }

  @Override
  public PopularPlaylistsService get() {
    // Both providers are queried on every get. The argument order must match the constructor: user
    // preferences, then the LansaRixRepository.
    return newInstance(userPreferencesProvider.get(), lansaRixCacheProvider.get());
  }

  public static PopularPlaylistsService_Factory create(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<LansaRixRepository> lansaRixCacheProvider) {
    // Each call returns a new factory holding the two providers.
    return new PopularPlaylistsService_Factory(userPreferencesProvider, lansaRixCacheProvider);
  }

  /** Proxies {@link PopularPlaylistsService#PopularPlaylistsService(UserPreferences, LansaRixRepository)}. */
  public static PopularPlaylistsService newInstance(
      UserPreferences userPreferences, LansaRixRepository lansaRixCache) {
    // Constructing the service directly here keeps get to a single call.
    return new PopularPlaylistsService(userPreferences, lansaRixCache);
  }
}
