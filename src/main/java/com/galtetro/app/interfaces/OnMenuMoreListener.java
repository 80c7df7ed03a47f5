package com.galtetro.app.interfaces;

import com.galtetro.app.view.ListableAudio;

/** The list that a row's "more" menu removes an audio from. */
public interface OnMenuMoreListener {
    void deleteAudio(ListableAudio item);
}
