/*
 * Sets the prefs field of an existing MagazineService: injectMembers takes the value from the
 * stored provider, while the static injectPrefs takes it directly, which is the form
 * MagazineService_Factory calls.
 */
package com.galtetro.app.data.magazine.api;

import com.galtetro.core.user.UserPreferences;

import dagger.MembersInjector;

public final class MagazineService_MembersInjector implements MembersInjector<MagazineService> {
  private final javax.inject.Provider<UserPreferences> prefsProvider;

  public MagazineService_MembersInjector(javax.inject.Provider<UserPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<MagazineService> create(
      javax.inject.Provider<UserPreferences> prefsProvider) {
    return new MagazineService_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(MagazineService instance) {
    // The provider is asked again on each call, so instances share one UserPreferences only if
    // that provider returns the same object.
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(MagazineService instance, UserPreferences prefs) {
    instance.prefs = prefs;
  }
}
