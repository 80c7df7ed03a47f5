/*
 * Builds a new SubscriptionPodcastService on each get(). It constructs the service with no
 * arguments, then sets its prefs field through SubscriptionPodcastServiceMembersInjector, using
 * the provider's current value.
 */
package app.subscription.di;

import com.galtetro.app.data.subscription.api.SubscriptionPodcastService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

public final class SubscriptionPodcastServiceFactory implements Factory<SubscriptionPodcastService> {
  private final javax.inject.Provider<UserPreferences> userPreferencesProvider;

  public SubscriptionPodcastServiceFactory(
      javax.inject.Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static SubscriptionPodcastServiceFactory create(
      javax.inject.Provider<UserPreferences> userPreferencesProvider) {
    return new SubscriptionPodcastServiceFactory(userPreferencesProvider);
  }

  /**
   * Returns the service without preferences. get() adds them right after.
   */
  public static SubscriptionPodcastService newInstance() {
    return new SubscriptionPodcastService();
  }

  @Override
  public SubscriptionPodcastService get() {
    SubscriptionPodcastService instance = newInstance();
    // The provider is queried on every get(), so its scoping decides whether services share one
    // preferences object.
    SubscriptionPodcastServiceMembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
    return instance;
  }
}
