/*
 * Assigns the given UserPreferences to the service's prefs field, for Dagger field injection after
 * construction.
 */
package app.notification.di;

import com.galtetro.app.data.notification.api.NotificationService;
import com.galtetro.core.user.UserPreferences;


public final class NotificationServiceMembersInjector {
  public static void injectPreferences(NotificationService instance, UserPreferences preferences) {
    instance.prefs = preferences;
  }
}
