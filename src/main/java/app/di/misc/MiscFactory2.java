package app.di.misc;

import dagger.internal.c_2;

public final class MiscFactory2 implements c_2 {
  /**
   * Built empty; MiscMembersInjector2 fills context, dailyMixCase and createPendingAudiosCase.
   */
  public static ListenLaterPresenter newInstance() {
    return new ListenLaterPresenter();
  }
}
