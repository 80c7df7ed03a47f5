/*
 * Two signals: a playlist finished loading, or it came back empty.
 */
package com.galtetro.app.model;

public enum PlaylistEvent {
    PLAYLIST_LOADED(),
    PLAYLIST_EMPTY();
}
