/*
 * Dagger factory that builds a SearchItemMapper through its no-argument constructor. It then fills
 * the mapper's display ads and user preferences fields through SearchItemMapper_MembersInjector.
 */
package com.galtetro.app.model.search;

import com.galtetro.core.user.UserPreferences;

import app.data.audio.DisplayAdsProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchItemMapper_Factory implements Factory {
  private final Provider<DisplayAdsProvider> displayAdsCacheProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public SearchItemMapper_Factory(Provider<DisplayAdsProvider> displayAdsCacheProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.displayAdsCacheProvider = displayAdsCacheProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public SearchItemMapper get() {
    SearchItemMapper instance = newInstance();
    SearchItemMapper_MembersInjector.injectDisplayAdsCache(instance, displayAdsCacheProvider.get());
    SearchItemMapper_MembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
    return instance;
  }

  public static SearchItemMapper_Factory create(
      Provider<DisplayAdsProvider> displayAdsCacheProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new SearchItemMapper_Factory(displayAdsCacheProvider, userPreferencesProvider);
  }

  public static SearchItemMapper newInstance() {
    return new SearchItemMapper();
  }
}
