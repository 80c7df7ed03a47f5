package com.galtetro.app.downloader;

import android.content.Context;

import com.galtetro.app.interfaces.DownloadListener;
import com.galtetro.app.model.Audio;

/** A row's download button: downloads go through {@link DownloadManager}; the listener hears of each one asked for. */
public final class AudioDownloader {

    private AudioDownloader() {
    }

    public static boolean download(Context context, Audio audio, DownloadListener listener) {
        boolean started = DownloadManager.download(context, audio);
        if (listener != null) listener.onDownload(audio);
        return started;
    }

    public static void cancelDownload(Context context, Audio audio) {
        DownloadManager.cancelDownload(context, audio);
    }
}
