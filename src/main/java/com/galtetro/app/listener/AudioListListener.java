package com.galtetro.app.listener;

import android.app.Activity;
import android.content.Context;

import com.galtetro.app.model.AudioPlaylist;

/**
 * The host of a playlist's header rows (the mosaic header and the filter bar): its activity (the
 * component the bar is injected from), its playlist, and the settings and options buttons.
 */
public interface AudioListListener {
    Activity getActivity();

    /** The playlist the list shows. */
    AudioPlaylist getPlaylist();

    default Context getComponentSource() {
        return getActivity();
    }

    default void onSettingsClicked() {
    }

    default void onOptionsClicked() {
    }
}
