/*
 * Dagger members injector for SearchItemMapper: injectMembers pulls one value from each provider
 * and assigns it to the mapper's displayAdsCache and userPreferences fields.
 * SearchItemMapper_Factory also uses the static inject methods after constructing a mapper.
 */
package com.galtetro.app.model.search;

import com.galtetro.core.user.UserPreferences;

import app.data.audio.DisplayAdsProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchItemMapper_MembersInjector implements MembersInjector<SearchItemMapper> {
  private final Provider<DisplayAdsProvider> displayAdsCacheProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public SearchItemMapper_MembersInjector(Provider<DisplayAdsProvider> displayAdsCacheProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.displayAdsCacheProvider = displayAdsCacheProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public void injectMembers(SearchItemMapper instance) {
    // Display ads are injected before user preferences, and each provider is asked once per call.
    injectDisplayAdsCache(instance, displayAdsCacheProvider.get());
    injectUserPreferences(instance, userPreferencesProvider.get());
  }

  public static MembersInjector<SearchItemMapper> create(
      Provider<DisplayAdsProvider> displayAdsCacheProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new SearchItemMapper_MembersInjector(displayAdsCacheProvider, userPreferencesProvider);
  }

  /**
   * The field is written directly, so it must stay non-private and visible from this package for
   * this code to compile.
   */
  public static void injectDisplayAdsCache(
      SearchItemMapper instance, DisplayAdsProvider displayAdsCache) {
    instance.displayAdsCache = displayAdsCache;
  }

  public static void injectUserPreferences(
      SearchItemMapper instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
