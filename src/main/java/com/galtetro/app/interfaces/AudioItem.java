package com.galtetro.app.interfaces;

import com.galtetro.app.model.Audio;

/** A row of an audio list (a search result, a like, a suggestion...) that carries its audio. */
public interface AudioItem {
    Audio getAudio();
}
