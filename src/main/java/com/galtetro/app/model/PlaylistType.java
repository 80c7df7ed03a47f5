package com.galtetro.app.model;

//Enum to check the playlist type
public enum PlaylistType {
    /**
     * No fields are declared, so any use of ordinal() depends on this order.
     */
    PLAYLIST_MANUAL(),
    PLAYLIST_AUTOMATIC(),
    PLAYLIST_SAVED()
}
