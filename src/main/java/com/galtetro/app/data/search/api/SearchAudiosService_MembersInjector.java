/*
 * Writes a UserPreferences and a Context into the mPrefs and mContext fields of an existing
 * SearchAudiosService. SearchAudiosService_Factory uses the static inject methods right after
 * construction, while injectMembers does the same for an instance created elsewhere, reading each
 * provider once per call.
 */
package com.galtetro.app.data.search.api;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class SearchAudiosService_MembersInjector implements MembersInjector<SearchAudiosService> {
  private final Provider<UserPreferences> mPrefsProvider;

  private final Provider<Context> mContextProvider;

  public SearchAudiosService_MembersInjector(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider) {
    this.mPrefsProvider = mPrefsProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public void injectMembers(SearchAudiosService instance) {
    // Preferences are written before the context; calling this again replaces both fields with
    // fresh provider values.
    injectMPrefs(instance, mPrefsProvider.get());
    injectMContext(instance, mContextProvider.get());
  }

  public static MembersInjector<SearchAudiosService> create(
      Provider<UserPreferences> mPrefsProvider, Provider<Context> mContextProvider) {
    return new SearchAudiosService_MembersInjector(mPrefsProvider, mContextProvider);
  }

  /**
   * Assigns the field directly, so mPrefs must stay visible to this package rather than private.
   */
  public static void injectMPrefs(SearchAudiosService instance, UserPreferences mPrefs) {
    instance.mPrefs = mPrefs;
  }

  public static void injectMContext(SearchAudiosService instance, Context mContext) {
    instance.mContext = mContext;
  }
}
