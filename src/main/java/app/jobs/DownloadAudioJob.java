/*
 * Job that records a download's outcome in the local database. It copies the incoming audio's
 * status and progress onto the stored audio row, or saves the audio itself if no row exists. It
 * then links and saves the download record, notifies content providers, and posts a sticky change
 * event that is also tracked. The two static enqueue helpers build the job and hand it to the
 * shared job manager, and onRun just calls persist. Any exception inside persist is printed and
 * swallowed, so the job returns normally.
 */
package app.jobs;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.google.gson.Gson;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.downloader.DownloadChangedEvent;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.Priority;
import com.galtetro.app.util.AppUtils;
import com.galtetro.core.user.UserPreferences;

import events.EventTracker;

import de.greenrobot.event.EventBus;

public class DownloadAudioJob extends BaseJob {

    public static final int PRIORITY = Priority.HIGH;

    private Context context;
    private Audio audio;
    private AudioDownload download;
    private String file;
    private boolean overwrite;

    /**
     * An explicit file wins; otherwise the download's own file is kept, and with neither the field
     * stays null. For example, a null file with a download whose file is set reuses that file.
     */
    public DownloadAudioJob(Context context, Audio audio, AudioDownload download, boolean overwrite, String file) {
        super(PRIORITY);
        this.context = context;
        this.audio = audio;
        this.download = download;
        this.overwrite = overwrite;
        if (file != null) {
            this.file = file;
        } else if (download != null) {
            this.file = download.getFile();
        }
    }

    public static void enqueue(Context context, Audio audio, AudioDownload download) {
        DownloadAudioJob job = new DownloadAudioJob(context, audio, download, false, null);
        GaltetroJobManager jobManager = GaltetroJobManager.getInstance(context);
        jobManager.addJob(job);
    }

    public static void enqueueWithFile(Context context, Audio audio, AudioDownload download, boolean overwrite, String file) {
        DownloadAudioJob job = new DownloadAudioJob(context, audio, download, overwrite, file);
        GaltetroJobManager jobManager = GaltetroJobManager.getInstance(context);
        jobManager.addJob(job);
    }

    public void persist() {
        try {
            // Get download ID
            int downloadId = 0;
            if (download != null) {
                downloadId = download.getDownloadId();
            }

            // Get persisted audio
            Audio persisted = Model.load(Audio.class, audio.getId());
            if (persisted != null) {
                persisted.setStatus(audio.getStatus());
                // Downloaded audio is pinned to 100 percent progress, and for a fans audio the
                // stored trial download counter is also incremented. Other statuses take the
                // download's progress when a download exists; otherwise the stored progress is
                // left as it was.
                if (audio.getStatus() == Audio.Status.DOWNLOADED) {
                    if (persisted.isFans()) {
                        UserPreferences preferences = new UserPreferences(context, new Gson());
                        preferences.incrementPlusTrialCurrentDownloads();
                    }
                    persisted.setProgress(100);
                } else if (download != null) {
                    persisted.setProgress(download.getProgress());
                }
                persisted.save();
            } else {
                persisted = audio;
                persisted.saveAudio(context);
            }

            // Link the download to the audio and save it
            if (download != null) {
                download.setDownloadId(downloadId);
                download.setAudio(persisted);
                // A null or empty file leaves the download's existing file untouched.
                if (!TextUtils.isEmpty(file)) {
                    download.setFile(file);
                }
                download.save();
            }

            AppUtils.notifyContentProviders(context);

            // A sticky post keeps the latest event so that subscribers registering later still
            // receive it.
            DownloadChangedEvent event = new DownloadChangedEvent(persisted, persisted.getStatus());
            EventBus.getDefault().postSticky(event);

            persisted.getStatus();
            EventTracker.getInstance().track(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRun() throws Throwable {
        persist();
    }

}
