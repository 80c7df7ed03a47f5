/*
 * Supplies SearchPodcastService to Dagger through field injection: the no-argument constructor
 * creates the object, then the static setters of SearchPodcastService_MembersInjector fill its
 * mPrefs and mContext fields. Each get call reads both providers again and returns a separate
 * instance.
 */
package com.galtetro.app.data.search.api;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchPodcastService_Factory implements Factory<SearchPodcastService> {
  private final Provider<UserPreferences> mPrefsProvider;

  private final Provider<Context> mContextProvider;

  public SearchPodcastService_Factory(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider) {
    this.mPrefsProvider = mPrefsProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public SearchPodcastService get() {
    // Both dependency fields are null at this point and are set only by the next two lines, so the
    // constructor must not use them.
    SearchPodcastService instance = newInstance();
    SearchPodcastService_MembersInjector.injectMPrefs(instance, mPrefsProvider.get());
    SearchPodcastService_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static SearchPodcastService_Factory create(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider) {
    return new SearchPodcastService_Factory(mPrefsProvider, mContextProvider);
  }

  /**
   * Returns an object with unset dependencies; it needs injection before any method reads mPrefs
   * or mContext.
   */
  public static SearchPodcastService newInstance() {
    return new SearchPodcastService();
  }
}
