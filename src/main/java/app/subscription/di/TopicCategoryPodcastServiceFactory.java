/*
 * Builds a new TopicCategoryPodcastService on each get(). It constructs the service first, then
 * sets its preferences field through TopicCategoryPodcastServiceMembersInjector, using the
 * provider's current value.
 */
package app.subscription.di;

import com.galtetro.app.data.subscription.api.TopicCategoryPodcastService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

public final class TopicCategoryPodcastServiceFactory implements Factory<TopicCategoryPodcastService> {
  private final javax.inject.Provider<UserPreferences> userPreferencesProvider;

  public TopicCategoryPodcastServiceFactory(
      javax.inject.Provider<UserPreferences> userPreferencesProvider) {
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static TopicCategoryPodcastServiceFactory create(
      javax.inject.Provider<UserPreferences> userPreferencesProvider) {
    return new TopicCategoryPodcastServiceFactory(userPreferencesProvider);
  }

  /**
   * Uses the no-argument constructor; get() fills the preferences.
   */
  public static TopicCategoryPodcastService newInstance() {
    return new TopicCategoryPodcastService();
  }

  @Override
  public TopicCategoryPodcastService get() {
    TopicCategoryPodcastService instance = newInstance();
    // Runs before the instance is returned, so callers of get() never see the preferences unset.
    TopicCategoryPodcastServiceMembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
    return instance;
  }
}
