package com.galtetro.app.remote;

/** Interface from client to signal audio focus events. */
public interface MusicFocusable {

    /** Signal gained audio focus */
    void onGainedAudioFocus();

    /**
     * Signal lost audio focus
     *
     * @param canDuck if true, you can 'duck', ie turn down your volume briefly
     */
    void onLostAudioFocus(boolean canDuck);

}
