/*
 * Writes a Context and a UserPreferences into the mContext and userPreferences fields of an
 * existing SearchService. SearchService_Factory calls the static setters right after construction,
 * and injectMembers does the same for an instance made elsewhere, reading each provider once per
 * call.
 */
package com.galtetro.app.data.search.api;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class SearchService_MembersInjector implements MembersInjector<SearchService> {
  private final Provider<Context> mContextProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public SearchService_MembersInjector(Provider<Context> mContextProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.mContextProvider = mContextProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public void injectMembers(SearchService instance) {
    // Context is written before preferences; calling again overwrites both fields with the
    // providers' current values.
    injectMContext(instance, mContextProvider.get());
    injectUserPreferences(instance, userPreferencesProvider.get());
  }

  public static MembersInjector<SearchService> create(Provider<Context> mContextProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new SearchService_MembersInjector(mContextProvider, userPreferencesProvider);
  }

  public static void injectMContext(SearchService instance, Context mContext) {
    instance.mContext = mContext;
  }

  /**
   * Direct field assignment, so userPreferences must stay visible to this package rather than
   * private.
   */
  public static void injectUserPreferences(SearchService instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
