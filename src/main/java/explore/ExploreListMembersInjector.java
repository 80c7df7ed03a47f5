package explore;

import app.analytics3.TrackingEventHandler;
import app.surprise2.SurpriseAudiosFragmentPresenter;


public final class ExploreListMembersInjector {
  public static void injectView(SurpriseMeFragment instance,
      SurpriseAudiosFragmentPresenter presenter) {
    instance.mPresenter = presenter;
  }

  /**
   * Writes trackingHandler; this is independent of injectView, so the two can be called in either
   * order.
   */
  public static void injectTracker(SurpriseMeFragment instance,
      TrackingEventHandler trackingHandler) {
    instance.trackingEventHandler = trackingHandler;
  }
}
