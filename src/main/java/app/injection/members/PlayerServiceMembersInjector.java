/*
 * Fills a RelatedPlaylistViewHolder's presenterPlaylists and trackingEventHandler fields, with one
 * static method per field. Each method is a plain assignment, so calling it again replaces the
 * earlier value.
 */
package app.injection.members;

import app.analytics3.TrackingEventHandler;
import app.di.controller.RelatedPlaylistPresenter;


public final class PlayerServiceMembersInjector {
    public static void injectPresenterPlaylists(RelatedPlaylistViewHolder instance, RelatedPlaylistPresenter presenterPlaylists) {
        instance.presenterPlaylists = presenterPlaylists;
    }

    public static void injectTrackingEventHandler(RelatedPlaylistViewHolder instance, TrackingEventHandler trackingEventHandler) {
        instance.trackingEventHandler = trackingEventHandler;
    }
}
