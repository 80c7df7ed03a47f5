package com.galtetro.app.downloader;

import android.content.Context;

import com.activeandroid.query.Select;
import com.galtetro.app.model.Audio;

import java.util.List;

import app.download3.DownloadController;

/**
 * The screens' entry to downloads: each call goes to the app's download controller
 * (app.download3.DownloadController), which starts, cancels and deletes through the download
 * services and jobs.
 */
public final class DownloadManager {

    private DownloadManager() {
    }

    /** Starts, cancels or deletes the audio's download by its state; false when the user must decide first (no wifi). */
    public static boolean download(Context context, Audio audio) {
        return DownloadController.INSTANCE.downloadByStatus(context, audio);
    }

    public static void startDownload(Context context, Audio audio) {
        DownloadController.INSTANCE.startDownload(context, audio, false, false, false);
    }

    /** Downloads all the audios; false when they wait for the user's answer (no wifi). */
    public static boolean startDownload(Context context, List<Audio> audios) {
        return DownloadController.INSTANCE.downloadAll(context, audios);
    }

    /** Starts the audio's download with its flags (forced, from a subscription, automatic). */
    public static void add(Context context, Audio audio, boolean force, boolean fromSubscription, boolean isAuto) {
        DownloadController.INSTANCE.startDownload(context, audio, force, fromSubscription, isAuto);
    }

    public static void cancelDownload(Context context, Audio audio) {
        DownloadController.INSTANCE.enqueueDownloadJob(context, audio);
    }

    public static void cancel(Context context, Audio audio) {
        cancelDownload(context, audio);
    }

    /** Deletes the audio's downloaded file and its download. */
    public static void deleteDownload(Context context, Audio audio) {
        DownloadController.INSTANCE.enqueueCachedDownloadJob(context, audio);
    }

    public static void deleteAudio(Context context, Audio audio) {
        deleteDownload(context, audio);
    }

    /** Deletes every downloaded audio. */
    public static void deleteAllDownloads(Context context) {
        List<Audio> downloaded = new Select().from(Audio.class).where("status=?", Audio.Status.DOWNLOADED).execute();
        if (downloaded == null) return;
        for (Audio audio : downloaded) {
            deleteDownload(context, audio);
        }
    }

    public static boolean isAlternativeEngine(Context context) {
        return DownloadController.INSTANCE.isAlternativeDownloader(context);
    }

    /** Starts again the downloads left with an error or unfinished, of the given engine. */
    public static void resumeDownloads(Context context, boolean isAlternative) {
        DownloadController.INSTANCE.restartDownloads(context, isAlternative, false);
    }
}
