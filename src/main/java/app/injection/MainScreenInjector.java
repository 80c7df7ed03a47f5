package app.injection;

import app.analytics3.AnalyticsTracker;
import app.analytics3.TrackingEventHandler;
import app.presenter.PodcastDetailPresenter;

import imageloader.ImageLoader;


/**
 * Class to perform dependency injection
 */
public final class MainScreenInjector {
    /**
     * Each setter writes one field of the holder directly, so those fields must stay visible to
     * this package. Earlier values are replaced.
     */
    public static void injectNavigator(PodcastItemViewHolder instance,
                                       AnalyticsTracker navigator) {
        instance.analyticsTracker = navigator;
    }

    /**
     * The setters touch separate fields, so they may run in any order.
     */
    public static void injectPlayer(PodcastItemViewHolder instance, ImageLoader player) {
        instance.imageLoader = player;
    }

    public static void injectTracker(PodcastItemViewHolder instance,
                                     PodcastDetailPresenter tracker) {
        instance.mPresenter = tracker;
    }

    public static void injectSession(PodcastItemViewHolder instance,
                                     TrackingEventHandler session) {
        instance.trackingEventHandler = session;
    }
}
