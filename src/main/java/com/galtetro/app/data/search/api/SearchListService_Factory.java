/*
 * Supplies SearchListService to Dagger by constructor injection: the stored UserPreferences
 * provider is read on each get call and its value handed to the constructor, so every call returns
 * a separate service.
 */
package com.galtetro.app.data.search.api;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchListService_Factory implements Factory<SearchListService> {
  private final Provider<UserPreferences> userPreferencesProvider;

  public SearchListService_Factory(Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public SearchListService get() {
    return newInstance(userPreferencesProvider.get());
  }

  public static SearchListService_Factory create(
      Provider<UserPreferences> userPreferencesProvider) {
    return new SearchListService_Factory(userPreferencesProvider);
  }

  /**
   * Lets callers that already hold the preferences build the service without a provider.
   */
  public static SearchListService newInstance(UserPreferences userPreferences) {
    return new SearchListService(userPreferences);
  }
}
