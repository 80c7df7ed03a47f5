/*
 * Stores an AppPreferences in an existing SubscriptionCountPresenter's appPreferences field,
 * replacing any earlier value.
 */
package app.di.misc;

import com.galtetro.app.model.AppPreferences;


public final class SubscriptionCountPresenterMembersInjector {
  public static void injectPreferences(SubscriptionCountPresenter instance,
      AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
