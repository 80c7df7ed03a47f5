/*
 * Creates MainService for Dagger by calling the no-argument constructor, then filling its three
 * preference fields from three separate providers through MainService_MembersInjector. prefs and
 * userPrefs share a type but have separate providers, so they receive the same object only if both
 * providers return it.
 */
package com.galtetro.app.data.main.api;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainService_Factory implements Factory<MainService> {
  private final Provider<AppPreferences> appPrefsProvider;

  private final Provider<UserPreferences> prefsProvider;

  private final Provider<UserPreferences> userPrefsProvider;

  public MainService_Factory(Provider<AppPreferences> appPrefsProvider,
      Provider<UserPreferences> prefsProvider, Provider<UserPreferences> userPrefsProvider) {
    this.appPrefsProvider = appPrefsProvider;
    this.prefsProvider = prefsProvider;
    this.userPrefsProvider = userPrefsProvider;
  }

  @Override
  public MainService get() {
    MainService instance = newInstance();
    // Injection happens only after construction, so nothing in the MainService constructor may
    // read these fields.
    MainService_MembersInjector.injectAppPrefs(instance, appPrefsProvider.get());
    MainService_MembersInjector.injectPrefs(instance, prefsProvider.get());
    MainService_MembersInjector.injectUserPrefs(instance, userPrefsProvider.get());
    return instance;
  }

  public static MainService_Factory create(Provider<AppPreferences> appPrefsProvider,
      Provider<UserPreferences> prefsProvider, Provider<UserPreferences> userPrefsProvider) {
    return new MainService_Factory(appPrefsProvider, prefsProvider, userPrefsProvider);
  }

  public static MainService newInstance() {
    return new MainService();
  }
}
