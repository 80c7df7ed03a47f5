package app.di.misc;

import com.galtetro.app.model.AppPreferences;

import members.InstanceInjector;

public final class MiscMembersInjector3 implements InstanceInjector<SubscriptionCountPresenter> {
  /**
   * This takes AppPreferences rather than UserPreferences, unlike the other presenter injectors.
   */
  public static void injectPreferences(SubscriptionCountPresenter instance,
      AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
