/*
 * Builds a new SaveExternalFeedService on each get(). It constructs the service with no arguments,
 * then sets its preferences field through SaveExternalFeedServiceMembersInjector, using the
 * current provider value.
 */
package app.subscription.di;

import com.galtetro.app.data.subscription.api.SaveExternalFeedService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

public final class SaveExternalFeedServiceFactory implements Factory<SaveExternalFeedService> {
  private final javax.inject.Provider<UserPreferences> userPreferencesProvider;

  public SaveExternalFeedServiceFactory(javax.inject.Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static SaveExternalFeedServiceFactory create(
      javax.inject.Provider<UserPreferences> userPreferencesProvider) {
    return new SaveExternalFeedServiceFactory(userPreferencesProvider);
  }

  /**
   * Leaves the preferences field unset. Only get() injects it.
   */
  public static SaveExternalFeedService newInstance() {
    return new SaveExternalFeedService();
  }

  @Override
  public SaveExternalFeedService get() {
    SaveExternalFeedService instance = newInstance();
    // Injection follows construction, so the returned service already holds its preferences.
    SaveExternalFeedServiceMembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
    return instance;
  }
}
