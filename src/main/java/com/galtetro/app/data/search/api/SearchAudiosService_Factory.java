/*
 * Supplies SearchAudiosService to Dagger through field injection: the no-argument constructor runs
 * first, then the static setters of SearchAudiosService_MembersInjector write the preferences and
 * context into the new object. Each get call reads both providers again and returns a separate
 * instance.
 */
package com.galtetro.app.data.search.api;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchAudiosService_Factory implements Factory<SearchAudiosService> {
  private final Provider<UserPreferences> mPrefsProvider;

  private final Provider<Context> mContextProvider;

  public SearchAudiosService_Factory(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider) {
    this.mPrefsProvider = mPrefsProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public SearchAudiosService get() {
    // The instance has null mPrefs and mContext until the two lines below run, so its constructor
    // cannot rely on them.
    SearchAudiosService instance = newInstance();
    SearchAudiosService_MembersInjector.injectMPrefs(instance, mPrefsProvider.get());
    SearchAudiosService_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static SearchAudiosService_Factory create(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider) {
    return new SearchAudiosService_Factory(mPrefsProvider, mContextProvider);
  }

  /**
   * Returns an object whose dependencies are still unset; whoever calls this must inject them
   * before use.
   */
  public static SearchAudiosService newInstance() {
    return new SearchAudiosService();
  }
}
