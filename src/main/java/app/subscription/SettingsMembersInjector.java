/*
 * Assigns the AppPreferences to SubscriptionRepository's appPreferences field; SettingsFactory.get
 * calls it right after construction.
 */
package app.subscription;

import com.galtetro.app.model.AppPreferences;


public final class SettingsMembersInjector {
  public static void injectAppPreferences(SubscriptionRepository instance,
      AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
