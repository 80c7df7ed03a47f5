/*
 * Builds SessionManager objects from providers of UserPreferences and AppPreferences. The
 * constructor and create only store the providers. Each get calls both providers and passes their
 * values to newInstance, which constructs a new SessionManager. newInstance can also be called
 * directly when both preference objects are already at hand, skipping the providers.
 */
package app.session3;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserSettingsFactory implements Factory {
  private final Provider<UserPreferences> userPreferencesProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  public UserSettingsFactory(Provider<UserPreferences> userPreferencesProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static UserSettingsFactory create(Provider<UserPreferences> userPreferencesProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return new UserSettingsFactory(userPreferencesProvider, appPreferencesProvider);
  }

  public static SessionManager newInstance(UserPreferences userPreferences,
      AppPreferences appPreferences) {
    return new SessionManager(userPreferences, appPreferences);
  }

  @Override
  public SessionManager get() {
    // The user preferences provider is called before the app preferences provider, on every get.
    return newInstance(userPreferencesProvider.get(), appPreferencesProvider.get());
  }
}
