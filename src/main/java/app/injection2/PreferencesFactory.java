/*
 * Dagger factory that builds a new UserPreferencesViewModel each time get is called, taking the
 * UserPreferences from the injected provider at that moment. newInstance lets callers build the
 * view model directly when they already hold the preferences.
 */
package app.injection2;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesFactory implements Factory {
  private final Provider<UserPreferences> preferencesProvider;

  public PreferencesFactory(Provider<UserPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static PreferencesFactory create(Provider<UserPreferences> preferencesProvider) {
    return new PreferencesFactory(preferencesProvider);
  }

  public static UserPreferencesViewModel newInstance(UserPreferences preferences) {
    return new UserPreferencesViewModel(preferences);
  }

  @Override
  public UserPreferencesViewModel get() {
    return newInstance(preferencesProvider.get());
  }
}
