/*
 * Sets the two injected fields of an existing RadioService. injectMembers takes one value from
 * each provider and passes it to the static inject methods. Those methods assign the
 * package-visible fields directly, and RadioService_Factory uses them too.
 */
package com.galtetro.app.api.radio;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RadioService_MembersInjector implements MembersInjector<RadioService> {
  private final Provider<UserPreferences> mPrefsProvider;

  private final Provider<Context> mContextProvider;

  public RadioService_MembersInjector(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider) {
    this.mPrefsProvider = mPrefsProvider;
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<RadioService> create(Provider<UserPreferences> mPrefsProvider,
      Provider<Context> mContextProvider) {
    return new RadioService_MembersInjector(mPrefsProvider, mContextProvider);
  }

  public static void injectMContext(RadioService instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMPrefs(RadioService instance, UserPreferences mPrefs) {
    instance.mPrefs = mPrefs;
  }

  @Override
  public void injectMembers(RadioService instance) {
    // Preferences are set before context, the same order the factory uses; neither value is
    // checked for null.
    injectMPrefs(instance, mPrefsProvider.get());
    injectMContext(instance, mContextProvider.get());
  }
}
