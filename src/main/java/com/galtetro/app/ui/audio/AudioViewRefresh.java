package com.galtetro.app.ui.audio;

/**
 * The app-wide switch that lets the audio rows of the older lists be bound again when their
 * audio's state changes; a list turns it on when it refreshes its rows (PlaylistAudiosFragment).
 */
public final class AudioViewRefresh {

    public static final AudioViewRefresh instance = new AudioViewRefresh();

    private volatile boolean enabled;

    private AudioViewRefresh() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
