/*
 * Supplies SearchRadioService to Dagger through field injection: the no-argument constructor
 * builds the object, then the static setters of SearchRadioService_MembersInjector write the
 * preferences and context into it. Each get call reads both providers anew and returns a separate
 * instance.
 */
package com.galtetro.app.data.search.api;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchRadioService_Factory implements Factory<SearchRadioService> {
  private final Provider<UserPreferences> mPrefsProvider;

  private final Provider<Context> mContextProvider;

  public SearchRadioService_Factory(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider) {
    this.mPrefsProvider = mPrefsProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public SearchRadioService get() {
    // mPrefs and mContext stay null until the two lines below run, so the constructor cannot
    // depend on them.
    SearchRadioService instance = newInstance();
    SearchRadioService_MembersInjector.injectMPrefs(instance, mPrefsProvider.get());
    SearchRadioService_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static SearchRadioService_Factory create(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider) {
    return new SearchRadioService_Factory(mPrefsProvider, mContextProvider);
  }

  /**
   * Returns an object whose dependencies are still unset; callers must inject before use.
   */
  public static SearchRadioService newInstance() {
    return new SearchRadioService();
  }
}
