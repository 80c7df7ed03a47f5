package app.di.misc;

import dagger.internal.Factory;

public final class SubscriptionCountPresenterFactory {
  /**
   * Built empty; SubscriptionCountPresenterMembersInjector assigns appPreferences afterwards.
   */
  public static SubscriptionCountPresenter newInstance() {
    return new SubscriptionCountPresenter();
  }
}
