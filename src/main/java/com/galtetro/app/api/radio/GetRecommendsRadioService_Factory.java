/*
 * Builds GetRecommendsRadioService objects for Dagger. get() creates a new instance through the
 * no-argument constructor, then fills its three injected fields through the members injector's
 * static methods. Each call to get() returns a separate service and asks every provider for a
 * value again, so any sharing depends on the providers passed to create.
 */
package com.galtetro.app.api.radio;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import app.di.dynamiccontent.LansaRixRepository;

import javax.inject.Provider;

public final class GetRecommendsRadioService_Factory implements Factory {
  private final Provider<UserPreferences> mPrefsProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<LansaRixRepository> lansaRixCacheProvider;

  public GetRecommendsRadioService_Factory(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider, Provider<LansaRixRepository> lansaRixCacheProvider) {
    this.mPrefsProvider = mPrefsProvider;
    this.mContextProvider = mContextProvider;
    this.lansaRixCacheProvider = lansaRixCacheProvider;
  }

  @Override
  public GetRecommendsRadioService get() {
    // The service takes no constructor arguments, so its fields are set after construction, in
    // this order: preferences, context, then the LansaRix cache.
    GetRecommendsRadioService instance = newInstance();
    GetRecommendsRadioService_MembersInjector.injectMPrefs(instance, mPrefsProvider.get());
    GetRecommendsRadioService_MembersInjector.injectMContext(instance, mContextProvider.get());
    GetRecommendsRadioService_MembersInjector.injectLansaRixCache(instance, lansaRixCacheProvider.get());
    return instance;
  }

  public static GetRecommendsRadioService_Factory create(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider, Provider<LansaRixRepository> lansaRixCacheProvider) {
    return new GetRecommendsRadioService_Factory(mPrefsProvider, mContextProvider, lansaRixCacheProvider);
  }

  public static GetRecommendsRadioService newInstance() {
    return new GetRecommendsRadioService();
  }
}
