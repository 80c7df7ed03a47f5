/*
 * Builds SubscriptionRepository objects: get constructs one with the no-argument constructor, then
 * sets its appPreferences through SettingsMembersInjector, using a value fetched from the provider
 * on that call.
 */
package app.subscription;

import com.galtetro.app.model.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsFactory implements Factory<SubscriptionRepository> {
  private final Provider<AppPreferences> appPreferencesProvider;

  public SettingsFactory(Provider<AppPreferences> appPreferencesProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public SubscriptionRepository get() {
    SubscriptionRepository instance = newInstance();
    SettingsMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
    return instance;
  }

  /**
   * Only stores the provider; no AppPreferences is requested until get runs.
   */
  public static SettingsFactory create(Provider<AppPreferences> appPreferencesProvider) {
    return new SettingsFactory(appPreferencesProvider);
  }

  public static SubscriptionRepository newInstance() {
    return new SubscriptionRepository();
  }
}
