/*
 * Wraps a single UserPreferences provider. Each get() resolves that provider and builds a new
 * UserPreferencesBinding through newUserPreferencesBinding, so separate calls return separate
 * binding objects.
 */
package app.di.factories;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserPreferencesFactory implements Factory<UserPreferencesBinding> {
  private final Provider<UserPreferences> userPreferencesProvider;

  public UserPreferencesFactory(Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public UserPreferencesBinding get() {
    // The provider is read here rather than in the constructor, so create() and construction do no
    // resolution work.
    return newUserPreferencesBinding(userPreferencesProvider.get());
  }

  public static UserPreferencesFactory create(Provider<UserPreferences> userPreferencesProvider) {
    return new UserPreferencesFactory(userPreferencesProvider);
  }

  public static UserPreferencesBinding newUserPreferencesBinding(
      UserPreferences userPreferences) {
    return new UserPreferencesBinding(userPreferences);
  }
}
