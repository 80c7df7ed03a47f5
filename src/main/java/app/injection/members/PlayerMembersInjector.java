/*
 * Sets the two injected fields of a RelatedPodcastViewHolder, presenterPodcasts and
 * trackingEventHandler, through separate static methods. Each method is a plain assignment and can
 * be called in either order.
 */
package app.injection.members;

import app.analytics3.TrackingEventHandler;
import app.di.controller.RelatedPodcastPresenter;


public final class PlayerMembersInjector {
    public static void injectPresenterPodcasts(RelatedPodcastViewHolder instance, RelatedPodcastPresenter presenterPodcasts) {
        instance.presenterPodcasts = presenterPodcasts;
    }

    public static void injectTrackingEventHandler(RelatedPodcastViewHolder instance, TrackingEventHandler trackingEventHandler) {
        instance.trackingEventHandler = trackingEventHandler;
    }
}
