package app.di.misc;

import dagger.internal.Factory;

public final class ListenLaterPresenterFactory {
  /**
   * Built empty; ListenLaterPresenterMembersInjector fills context, dailyMixCase and createPendingAudiosCase.
   */
  public static ListenLaterPresenter newInstance() {
    return new ListenLaterPresenter();
  }
}
