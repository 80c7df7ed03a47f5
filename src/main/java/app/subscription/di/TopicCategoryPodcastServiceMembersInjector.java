/*
 * Assigns UserPreferences directly to the preferences field of an already constructed
 * TopicCategoryPodcastService.
 */
package app.subscription.di;

import com.galtetro.app.data.subscription.api.TopicCategoryPodcastService;
import com.galtetro.core.user.UserPreferences;


public final class TopicCategoryPodcastServiceMembersInjector {
  public static void injectUserPreferences(TopicCategoryPodcastService instance,
      UserPreferences userPreferences) {
    instance.preferences = userPreferences;
  }
}
