/*
 * Assigns UserPreferences directly to the preferences field of an already constructed
 * SaveExternalFeedService.
 */
package app.subscription.di;

import com.galtetro.app.data.subscription.api.SaveExternalFeedService;
import com.galtetro.core.user.UserPreferences;


public final class SaveExternalFeedServiceMembersInjector {
  public static void injectUserPreferences(SaveExternalFeedService instance,
      UserPreferences userPreferences) {
    instance.preferences = userPreferences;
  }
}
