package app.injection.members;

import app.analytics3.TrackingEventHandler;
import app.di.controller.RelatedPodcastPresenter;


/**
 * Assigns presenter and trackingEventHandler directly on RelatedPodcastViewHolder, so those fields
 * must stay non-final and reachable.
 */
public final class PlayerMembersInjector {
    public static void injectI(RelatedPodcastViewHolder instance, RelatedPodcastPresenter presenter) {
        instance.presenterPodcasts = presenter;
    }

    public static void injectJ(RelatedPodcastViewHolder instance, TrackingEventHandler trackingEventHandler) {
        instance.trackingEventHandler = trackingEventHandler;
    }
}
