/*
 * Supplies MagazineService objects for Dagger: get() builds one with the no-argument constructor,
 * then sets its prefs field through MagazineService_MembersInjector, so each call returns a new
 * instance that already holds its preferences.
 */
package com.galtetro.app.data.magazine.api;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MagazineService_Factory implements Factory<MagazineService> {
  private final Provider<UserPreferences> prefsProvider;

  public MagazineService_Factory(Provider<UserPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public MagazineService get() {
    MagazineService instance = newInstance();
    // Field injection has to follow construction because the constructor takes no UserPreferences.
    MagazineService_MembersInjector.injectPrefs(instance, prefsProvider.get());
    return instance;
  }

  public static MagazineService_Factory create(Provider<UserPreferences> prefsProvider) {
    return new MagazineService_Factory(prefsProvider);
  }

  public static MagazineService newInstance() {
    return new MagazineService();
  }
}
