/*
 * Supplies SearchCampaignService to Dagger by constructor injection: one provider of
 * UserPreferences is stored, and each get call reads it and passes the result to the constructor,
 * producing a new service every time.
 */
package com.galtetro.app.data.search.api;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchCampaignService_Factory implements Factory<SearchCampaignService> {
  private final Provider<UserPreferences> userPreferencesProvider;

  public SearchCampaignService_Factory(
      Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public SearchCampaignService get() {
    return newInstance(userPreferencesProvider.get());
  }

  public static SearchCampaignService_Factory create(
      Provider<UserPreferences> userPreferencesProvider) {
    return new SearchCampaignService_Factory(userPreferencesProvider);
  }

  /**
   * Builds the service directly from a preferences object the caller already holds, bypassing the
   * provider.
   */
  public static SearchCampaignService newInstance(UserPreferences userPreferences) {
    return new SearchCampaignService(userPreferences);
  }
}
