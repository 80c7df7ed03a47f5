package explore;

import app.analytics3.TrackingEventHandler;
import app.surprise2.PodcastRankingPresenter;


public final class ExploreSubscriptionMembersInjector {
  public static void injectPresenter(PodcastRankingFragment instance,
      PodcastRankingPresenter presenter) {
    instance.mPresenter = presenter;
  }

  /**
   * Writes trackingEventHandler independently of injectPresenter, so the two can be called in either
   * order.
   */
  public static void injectTrackingEventHandler(PodcastRankingFragment instance,
      TrackingEventHandler trackingEventHandler) {
    instance.trackingEventHandler = trackingEventHandler;
  }
}
