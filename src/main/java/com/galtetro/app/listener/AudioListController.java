package com.galtetro.app.listener;

import com.galtetro.app.model.AudioListMode;
import com.galtetro.app.model.AudioView;
import com.galtetro.app.model.Section;

/**
 * The list mode (normal, reorder, delete) of an audio list that a filter bar switches; the bar asks
 * with getMode/setMode.
 */
public interface AudioListController {
    AudioListMode getListMode();

    void setListMode(AudioListMode mode);

    /** What the list shows (a podcast's, a subscription's or a playlist's audios). */
    Section getSection();

    /** A row of the list was bound to this audio (lists that keep no per-row state ignore it). */
    default void onAudioViewChanged(AudioView audio) {
    }

    default AudioListMode getMode() {
        return getListMode();
    }

    default void setMode(AudioListMode mode) {
        setListMode(mode);
    }
}
