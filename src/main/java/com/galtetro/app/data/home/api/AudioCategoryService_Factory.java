/*
 * Dagger factory for AudioCategoryService. get calls the no-argument constructor, then sets the
 * prefs field through AudioCategoryService_MembersInjector.injectPrefs. Because of that order, the
 * constructor cannot see prefs.
 */
package com.galtetro.app.data.home.api;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioCategoryService_Factory implements Factory {
  private final Provider<UserPreferences> prefsProvider;

  public AudioCategoryService_Factory(Provider<UserPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public AudioCategoryService get() {
    AudioCategoryService instance = newInstance();
    // A fresh value is taken from the provider for each built instance.
    AudioCategoryService_MembersInjector.injectPrefs(instance, prefsProvider.get());
    return instance;
  }

  public static AudioCategoryService_Factory create(Provider<UserPreferences> prefsProvider) {
    // Each call returns a new factory bound to the given provider.
    return new AudioCategoryService_Factory(prefsProvider);
  }

  /** Proxies {@link AudioCategoryService#AudioCategoryService()}. */
  public static AudioCategoryService newInstance() {
    return new AudioCategoryService();
  }
}
