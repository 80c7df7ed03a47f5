package app.injection.members;

import app.analytics3.TrackingEventHandler;
import app.di.controller.RelatedPlaylistPresenter;

import injector.InstanceInjector;

/**
 * Writes presenterPlaylists and trackingEventHandler straight into RelatedPlaylistViewHolder
 * fields, which must stay non-final and visible here.
 */
public final class PlayerServiceMembersInjector implements InstanceInjector<RelatedPlaylistViewHolder> {
    public static void injectI(RelatedPlaylistViewHolder instance, RelatedPlaylistPresenter presenterPlaylists) {
        instance.presenterPlaylists = presenterPlaylists;
    }

    public static void injectJ(RelatedPlaylistViewHolder instance, TrackingEventHandler trackingEventHandler) {
        instance.trackingEventHandler = trackingEventHandler;
    }
}
