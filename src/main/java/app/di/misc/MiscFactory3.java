package app.di.misc;

import dagger.internal.Factory;

public final class MiscFactory3 {
  /**
   * Built empty; MiscMembersInjector3 assigns appPreferences afterwards.
   */
  public static SubscriptionCountPresenter newInstance() {
    return new SubscriptionCountPresenter();
  }
}
