package app.di.misc;

import dagger.internal.c_2;

public final class MiscFactory3 implements c_2 {
  /**
   * Built empty; MiscMembersInjector3 assigns appPreferences afterwards.
   */
  public static SubscriptionCountPresenter newInstance() {
    return new SubscriptionCountPresenter();
  }
}
