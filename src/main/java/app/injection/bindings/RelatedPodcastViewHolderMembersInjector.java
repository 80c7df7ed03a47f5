/*
 * Static setters that each write one of four dependencies into its own RelatedPodcastViewHolder
 * field, with no checks and no dependence on call order.
 */
package app.injection.bindings;

import app.analytics3.AnalyticsTracker;
import app.analytics3.TrackingEventHandler;
import app.di.controller.PodcastPresenter;
import imageloader.ImageLoader;


public final class RelatedPodcastViewHolderMembersInjector {
  public static void injectAnalyticsTracker(RelatedPodcastViewHolder instance,
      AnalyticsTracker analyticsTracker) {
    // The AnalyticsTracker is stored in the field named subscriptionHandler, not in a field named
    // after the tracker.
    instance.subscriptionHandler = analyticsTracker;
  }

  public static void injectImageLoader(RelatedPodcastViewHolder instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectPresenter(RelatedPodcastViewHolder instance, PodcastPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectTrackingEventHandler(RelatedPodcastViewHolder instance,
      TrackingEventHandler trackingEventHandler) {
    instance.trackingEventHandler = trackingEventHandler;
  }
}
