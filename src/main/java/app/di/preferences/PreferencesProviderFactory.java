/*
 * Supplies GalleryPositionStore objects built from UserPreferences: get() resolves the held
 * provider and passes the value to newInstance, so each call returns a new store.
 */
package app.di.preferences;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesProviderFactory implements Factory {
  private final Provider<UserPreferences> preferencesProvider;

  public PreferencesProviderFactory(Provider<UserPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public GalleryPositionStore get() {
    return newInstance(preferencesProvider.get());
  }

  public static PreferencesProviderFactory create(Provider<UserPreferences> preferencesProvider) {
    return new PreferencesProviderFactory(preferencesProvider);
  }

  /**
   * Usable without a factory when a UserPreferences is already at hand.
   */
  public static GalleryPositionStore newInstance(UserPreferences preferences) {
    return new GalleryPositionStore(preferences);
  }
}
