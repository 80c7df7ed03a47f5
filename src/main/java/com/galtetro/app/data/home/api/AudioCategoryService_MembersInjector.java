/*
 * Sets the prefs field on an existing AudioCategoryService, taking a new value from the provider
 * on each injectMembers call. The static injectPrefs is the one field writer, and
 * AudioCategoryService_Factory uses it as well.
 */
package com.galtetro.app.data.home.api;

import com.galtetro.core.user.UserPreferences;

import dagger.MembersInjector;

public final class AudioCategoryService_MembersInjector implements MembersInjector<AudioCategoryService> {
  private final javax.inject.Provider<UserPreferences> prefsProvider;

  public AudioCategoryService_MembersInjector(javax.inject.Provider<UserPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public void injectMembers(AudioCategoryService instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static MembersInjector<AudioCategoryService> create(
      javax.inject.Provider<UserPreferences> prefsProvider) {
    return new AudioCategoryService_MembersInjector(prefsProvider);
  }

  public static void injectPrefs(
      AudioCategoryService instance, UserPreferences prefs) {
    // This direct assignment needs the prefs field to stay visible within this package.
    instance.prefs = prefs;
  }
}
