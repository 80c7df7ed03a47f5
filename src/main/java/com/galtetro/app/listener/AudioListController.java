package com.galtetro.app.listener;

import com.galtetro.app.model.AudioListMode;

/**
 * The list mode (normal, reorder, delete) of an audio list that a filter bar switches; the bar asks
 * with getMode/setMode.
 */
public interface AudioListController {
    AudioListMode getListMode();

    void setListMode(AudioListMode mode);

    default AudioListMode getMode() {
        return getListMode();
    }

    default void setMode(AudioListMode mode) {
        setListMode(mode);
    }
}
