/*
 * Fills the fields of a PodcastItemViewHolder, with one static method per dependency. Each method
 * is a plain assignment that replaces any earlier value, and no method reads another's field, so
 * they can run in any order.
 */
package app.injection;

import app.analytics3.AnalyticsTracker;
import app.analytics3.TrackingEventHandler;
import app.presenter.PodcastDetailPresenter;

import imageloader.ImageLoader;


/**
 * Class to perform dependency injection
 */
public final class MainScreenInjector {
    public static void injectAnalyticsTracker(PodcastItemViewHolder instance,
                                       AnalyticsTracker analyticsTracker) {
        instance.analyticsTracker = analyticsTracker;
    }

    public static void injectImageLoader(PodcastItemViewHolder instance, ImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void injectPresenter(PodcastItemViewHolder instance,
                                     PodcastDetailPresenter presenter) {
        // The presenter is stored in the mPresenter field, so the field name differs from the
        // method name.
        instance.mPresenter = presenter;
    }

    public static void injectTrackingEventHandler(PodcastItemViewHolder instance,
                                     TrackingEventHandler trackingEventHandler) {
        instance.trackingEventHandler = trackingEventHandler;
    }
}
