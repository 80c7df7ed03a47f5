/*
 * Builds a new RecommendedSubscriptionService on each get(). It constructs the service with no
 * arguments, then sets its user preferences through RecommendedSubscriptionServiceMembersInjector,
 * using a value taken fresh from the provider.
 */
package app.subscription.di;

import com.galtetro.app.data.subscription.api.RecommendedSubscriptionService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

public final class RecommendedSubscriptionServiceFactory implements Factory<RecommendedSubscriptionService> {
  private final javax.inject.Provider<UserPreferences> userPreferencesProvider;

  public RecommendedSubscriptionServiceFactory(
      javax.inject.Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static RecommendedSubscriptionServiceFactory create(
      javax.inject.Provider<UserPreferences> userPreferencesProvider) {
    return new RecommendedSubscriptionServiceFactory(userPreferencesProvider);
  }

  /**
   * The service returned here has no preferences until injectUserPreferences is run on it, as
   * get() does.
   */
  public static RecommendedSubscriptionService newInstance() {
    return new RecommendedSubscriptionService();
  }

  @Override
  public RecommendedSubscriptionService get() {
    RecommendedSubscriptionService instance = newInstance();
    // Must run before the instance is handed out, since the constructor leaves prefs unset.
    RecommendedSubscriptionServiceMembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
    return instance;
  }
}
