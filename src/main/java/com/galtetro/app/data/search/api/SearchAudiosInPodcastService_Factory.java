/*
 * Supplies SearchAudiosInPodcastService to Dagger by constructor injection: the factory keeps the
 * two providers, and each get call pulls a UserPreferences and a Context from them and hands both
 * to the constructor. Whether those objects are shared between services depends on the bindings
 * behind the providers.
 */
package com.galtetro.app.data.search.api;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchAudiosInPodcastService_Factory implements Factory<SearchAudiosInPodcastService> {
  private final Provider<UserPreferences> mPrefsProvider;

  private final Provider<Context> mContextProvider;

  public SearchAudiosInPodcastService_Factory(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider) {
    this.mPrefsProvider = mPrefsProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public SearchAudiosInPodcastService get() {
    // Providers are read on every call, so each get builds a new service.
    return newInstance(mPrefsProvider.get(), mContextProvider.get());
  }

  public static SearchAudiosInPodcastService_Factory create(
      Provider<UserPreferences> mPrefsProvider, Provider<Context> mContextProvider) {
    return new SearchAudiosInPodcastService_Factory(mPrefsProvider, mContextProvider);
  }

  /**
   * Builds the service directly from dependencies the caller already holds, without going through
   * the providers.
   */
  public static SearchAudiosInPodcastService newInstance(UserPreferences mPrefs,
      Context mContext) {
    return new SearchAudiosInPodcastService(mPrefs, mContext);
  }
}
