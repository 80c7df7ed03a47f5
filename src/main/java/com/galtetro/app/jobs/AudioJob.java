package com.galtetro.app.jobs;

import android.app.DownloadManager;
import android.content.Context;

import com.galtetro.app.model.Audio;

import app.download3.DownloadTask;

/**
 * Finishes a download that reached 100% but whose audio is not marked downloaded yet: the
 * download task that the download receiver runs on completion, with the file kept on the audio's
 * download row.
 */
public class AudioJob extends DownloadTask {

    public AudioJob(Context context, Audio audio) {
        super(context, audio, null, DownloadManager.STATUS_SUCCESSFUL);
    }
}
