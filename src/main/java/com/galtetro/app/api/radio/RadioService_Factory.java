/*
 * Supplies RadioService objects for Dagger. It creates each one with the no-argument constructor,
 * then sets its preferences and context fields through RadioService_MembersInjector. Every get()
 * returns a new service and reads both providers again.
 */
package com.galtetro.app.api.radio;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RadioService_Factory implements Factory {
  private final Provider<UserPreferences> mPrefsProvider;

  private final Provider<Context> mContextProvider;

  public RadioService_Factory(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider) {
    this.mPrefsProvider = mPrefsProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public RadioService get() {
    // The no-argument constructor skips the component lookup, so both fields are set here instead.
    RadioService instance = newInstance();
    RadioService_MembersInjector.injectMPrefs(instance, mPrefsProvider.get());
    RadioService_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static RadioService_Factory create(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider) {
    return new RadioService_Factory(mPrefsProvider, mContextProvider);
  }

  public static RadioService newInstance() {
    return new RadioService();
  }
}
