package app.subscription;

import com.galtetro.app.model.AppPreferences;

import injectors.InstanceInjector;

public final class SettingsMembersInjector implements InstanceInjector<SubscriptionRepository> {
  /**
   * Overwrites appPreferences; SettingsFactory calls this right after construction.
   */
  public static void injectAppPreferences(SubscriptionRepository instance,
      AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
