package com.galtetro.app.interfaces;

/** Told to stop its downloads when the server refuses more (the 100 audios limit of My Audios). */
public interface OnDownloadManager {
    void stopDownloads();
}
