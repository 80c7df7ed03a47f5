package app.di.misc;

import dagger.internal.c_2;

public final class MiscFactory5 implements c_2 {
  /**
   * Built empty; MiscMembersInjector5 fills context, getDailyMixCase and userPreferences.
   */
  public static DailyMixPresenter newInstance() {
    return new DailyMixPresenter();
  }
}
