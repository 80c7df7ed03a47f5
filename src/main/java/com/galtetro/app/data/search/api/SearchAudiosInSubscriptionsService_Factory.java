/*
 * Supplies SearchAudiosInSubscriptionsService to Dagger by constructor injection: the two
 * providers are stored once, and each get call reads a UserPreferences and a Context from them and
 * passes both to the constructor. Whether those objects are shared between services depends on the
 * bindings behind the providers.
 */
package com.galtetro.app.data.search.api;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchAudiosInSubscriptionsService_Factory implements Factory<SearchAudiosInSubscriptionsService> {
  private final Provider<UserPreferences> mPrefsProvider;

  private final Provider<Context> mContextProvider;

  public SearchAudiosInSubscriptionsService_Factory(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider) {
    this.mPrefsProvider = mPrefsProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public SearchAudiosInSubscriptionsService get() {
    // A new service is built per call; the argument order, preferences then context, must match
    // the constructor.
    return newInstance(mPrefsProvider.get(), mContextProvider.get());
  }

  public static SearchAudiosInSubscriptionsService_Factory create(
      Provider<UserPreferences> mPrefsProvider, Provider<Context> mContextProvider) {
    return new SearchAudiosInSubscriptionsService_Factory(mPrefsProvider, mContextProvider);
  }

  public static SearchAudiosInSubscriptionsService newInstance(UserPreferences mPrefs,
      Context mContext) {
    return new SearchAudiosInSubscriptionsService(mPrefs, mContext);
  }
}
