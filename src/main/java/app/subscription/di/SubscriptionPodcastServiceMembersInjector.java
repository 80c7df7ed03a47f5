/*
 * Assigns UserPreferences directly to the prefs field of an existing SubscriptionPodcastService,
 * after construction.
 */
package app.subscription.di;

import com.galtetro.app.data.subscription.api.SubscriptionPodcastService;
import com.galtetro.core.user.UserPreferences;


public final class SubscriptionPodcastServiceMembersInjector {
  public static void injectUserPreferences(SubscriptionPodcastService instance,
      UserPreferences userPreferences) {
    instance.prefs = userPreferences;
  }
}
