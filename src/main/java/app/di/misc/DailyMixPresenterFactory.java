package app.di.misc;

import dagger.internal.Factory;

public final class DailyMixPresenterFactory {
  /**
   * Built empty; DailyMixPresenterMembersInjector fills context, getDailyMixCase and userPreferences.
   */
  public static DailyMixPresenter newInstance() {
    return new DailyMixPresenter();
  }
}
