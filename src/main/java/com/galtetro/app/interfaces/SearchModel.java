package com.galtetro.app.interfaces;

import com.galtetro.app.model.AudioView;

/** A row of a searchable audio list, holding the audio view it shows. */
public interface SearchModel {
    AudioView getAudioView();
}
