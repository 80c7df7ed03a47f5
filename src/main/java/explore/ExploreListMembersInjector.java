package explore;

import app.analytics3.TrackingEventHandler;
import app.surprise2.SurpriseAudiosFragmentPresenter;


public final class ExploreListMembersInjector {
  public static void injectPresenter(SurpriseMeFragment instance,
      SurpriseAudiosFragmentPresenter presenter) {
    instance.mPresenter = presenter;
  }

  /**
   * Writes trackingHandler; this is independent of injectPresenter, so the two can be called in either
   * order.
   */
  public static void injectTrackingEventHandler(SurpriseMeFragment instance,
      TrackingEventHandler trackingEventHandler) {
    instance.trackingEventHandler = trackingEventHandler;
  }
}
