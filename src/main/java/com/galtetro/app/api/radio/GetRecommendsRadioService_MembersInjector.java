/*
 * Fills the injectable fields of an existing GetRecommendsRadioService. injectMembers takes one
 * value from each provider and hands it to the matching static inject method. The static methods
 * write the service's fields directly, so those fields must be visible from this package. The
 * factory also calls them to set up objects it has just created.
 */
package com.galtetro.app.api.radio;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import app.di.dynamiccontent.LansaRixRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetRecommendsRadioService_MembersInjector implements MembersInjector<GetRecommendsRadioService> {
  private final Provider<UserPreferences> mPrefsProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<LansaRixRepository> lansaRixCacheProvider;;

  public GetRecommendsRadioService_MembersInjector(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider, Provider<LansaRixRepository> lansaRixCacheProvider) {
    this.mPrefsProvider = mPrefsProvider;
    this.mContextProvider = mContextProvider;
    this.lansaRixCacheProvider = lansaRixCacheProvider;
  }

  public static MembersInjector<GetRecommendsRadioService> create(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider, Provider<LansaRixRepository> lansaRixCacheProvider) {
    return new GetRecommendsRadioService_MembersInjector(mPrefsProvider, mContextProvider, lansaRixCacheProvider);
  }

  public static void injectLansaRixCache(GetRecommendsRadioService instance,
      LansaRixRepository lansaRixCache) {
    // Plain field write with no null check; whatever the provider returned is stored as it is.
    instance.lansaRixCache = lansaRixCache;
  }

  public static void injectMContext(GetRecommendsRadioService instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMPrefs(GetRecommendsRadioService instance, UserPreferences mPrefs) {
    instance.mPrefs = mPrefs;
  }

  @Override
  public void injectMembers(GetRecommendsRadioService instance) {
    // Same order the factory uses: preferences, context, then the LansaRix cache; each call asks
    // the providers for values again.
    injectMPrefs(instance, mPrefsProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectLansaRixCache(instance, lansaRixCacheProvider.get());
  }
}
