/*
 * Dagger factory that builds FeaturedTodayService through constructor injection, not field
 * injection. get pulls a value from each of the two providers and passes both to the two-argument
 * constructor. The instance is therefore complete as soon as construction finishes, and no members
 * injector is involved.
 */
package com.galtetro.app.data.home.api;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import app.di.dynamiccontent.LansaRixRepository;

import javax.inject.Provider;

public final class FeaturedTodayService_Factory implements Factory {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<LansaRixRepository> lansaRixCacheProvider;

  public FeaturedTodayService_Factory(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<LansaRixRepository> lansaRixCacheProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.lansaRixCacheProvider = lansaRixCacheProvider;
  }

  @Override
  public FeaturedTodayService get() {
    // Both providers are queried on every get. The argument order must match the constructor: user
    // preferences first, then the LansaRixRepository.
    return newInstance(userPreferencesProvider.get(), lansaRixCacheProvider.get());
  }

  public static FeaturedTodayService_Factory create(
      Provider<UserPreferences> userPreferencesProvider,
      Provider<LansaRixRepository> lansaRixCacheProvider) {
    // Each call returns a new factory holding the two providers.
    return new FeaturedTodayService_Factory(userPreferencesProvider, lansaRixCacheProvider);
  }

  /** Proxies {@link FeaturedTodayService#FeaturedTodayService(UserPreferences, LansaRixRepository)}. */
  public static FeaturedTodayService newInstance(
      UserPreferences mUserPreferences, LansaRixRepository lansaRixCache) {
    return new FeaturedTodayService(mUserPreferences, lansaRixCache);
  }
}
