/*
 * Assigns UserPreferences directly to the prefs field of an existing
 * RecommendedSubscriptionService, after it has been constructed.
 */
package app.subscription.di;

import com.galtetro.app.data.subscription.api.RecommendedSubscriptionService;
import com.galtetro.core.user.UserPreferences;


public final class RecommendedSubscriptionServiceMembersInjector {
  public static void injectUserPreferences(RecommendedSubscriptionService instance,
      UserPreferences userPreferences) {
    instance.prefs = userPreferences;
  }
}
