package app.di.misc;

import dagger.internal.Factory;

public final class MiscFactory5 {
  /**
   * Built empty; MiscMembersInjector5 fills context, getDailyMixCase and userPreferences.
   */
  public static DailyMixPresenter newInstance() {
    return new DailyMixPresenter();
  }
}
