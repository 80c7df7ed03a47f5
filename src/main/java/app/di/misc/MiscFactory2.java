package app.di.misc;

import dagger.internal.Factory;

public final class MiscFactory2 {
  /**
   * Built empty; MiscMembersInjector2 fills context, dailyMixCase and createPendingAudiosCase.
   */
  public static ListenLaterPresenter newInstance() {
    return new ListenLaterPresenter();
  }
}
