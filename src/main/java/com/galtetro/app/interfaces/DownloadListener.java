package com.galtetro.app.interfaces;

import com.galtetro.app.model.Audio;

/** Told when a row asks to download an audio. */
public interface DownloadListener {
    void onDownload(Audio audio);
}
