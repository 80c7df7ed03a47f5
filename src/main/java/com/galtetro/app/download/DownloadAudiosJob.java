package com.galtetro.app.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.download3.DownloadController;
import app.jobs.BaseJob;

import com.galtetro.app.model.Priority;
import com.galtetro.app.model.Audio;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a list's audios (all of them, or only the unplayed ones: progress up to 5, as the
 * current playlist download does), each through {@link DownloadController#downloadAudio}, which
 * checks the free space and tells the user; it runs on the main thread for its toasts.
 */
public class DownloadAudiosJob extends BaseJob {

    private final Context context;
    private final List<Audio> audios;
    private final boolean onlyUnplayed;

    public DownloadAudiosJob(Context context, List<Audio> audios, boolean onlyUnplayed) {
        super(Priority.HIGH);
        this.context = context.getApplicationContext();
        this.audios = audios == null ? new ArrayList<>() : new ArrayList<>(audios);
        this.onlyUnplayed = onlyUnplayed;
    }

    @Override
    public void onRun() {
        List<Audio> toDownload = new ArrayList<>();
        for (Audio audio : audios) {
            if (audio != null && (!onlyUnplayed || audio.getPlayProgress() <= 5)) toDownload.add(audio);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Audio audio : toDownload) DownloadController.INSTANCE.downloadAudio(context, audio);
        });
    }
}
