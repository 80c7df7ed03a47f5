package app.notification.di;

import com.galtetro.app.data.notification.api.NotificationService;
import com.galtetro.core.user.UserPreferences;

import jt.a_2;

public final class NotificationServiceMembersInjector implements a_2<NotificationService> {
  /**
   * Assigns the field directly, overwriting any earlier value, null included.
   */
  public static void injectPreferences(NotificationService instance, UserPreferences preferences) {
    instance.prefs = preferences;
  }
}
