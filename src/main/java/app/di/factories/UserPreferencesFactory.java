package app.di.factories;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import mt.a_2;

/**
 * Builds a UserPreferencesBinding around the UserPreferences taken from the injected source.
 */
public final class UserPreferencesFactory implements Factory<UserPreferencesBinding> {
  private final a_2<UserPreferences> userPreferencesProvider;

  public UserPreferencesFactory(a_2<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public UserPreferencesBinding get() {
    // Every call constructs a new binding, and nothing is kept between calls.
    return newUserPreferencesBinding(userPreferencesProvider.get());
  }

  public static UserPreferencesFactory create(a_2<UserPreferences> userPreferencesProvider) {
    return new UserPreferencesFactory(userPreferencesProvider);
  }

  public static UserPreferencesBinding newUserPreferencesBinding(
      UserPreferences userPreferences) {
    return new UserPreferencesBinding(userPreferences);
  }
}
