/*
 * Removes every stored download of one audio and returns that audio to streaming. For each
 * AudioDownload row with a linked audio, it stops the system DownloadManager entry and the
 * FileDownloader task when their ids are set. It then deletes the file and its .temp sibling and
 * drops the row. Finally it reloads and resets the audio record and posts a sticky
 * DownloadChangedEvent.
 */
package app.downloader;

import com.liulishuo.filedownloader.FileDownloader;

import android.app.DownloadManager;
import android.content.Context;

import com.activeandroid.query.Select;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.gson.Gson;
import com.galtetro.app.downloader.DownloadChangedEvent;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.Priority;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.AppLog;
import com.galtetro.app.util.FileCleaner;
import com.galtetro.core.user.UserPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class DeleteDownloadsJob extends Job{

    private Context context;
    private Audio audio;
    private boolean autoOnly;

    public DeleteDownloadsJob(Context context, Audio audio){
        super(new Params(Priority.HIGH));
        this.context = context;
        this.audio = audio;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        List<AudioDownload> downloads = new ArrayList<>();
        if(autoOnly){
            List<AudioDownload> allDownloads = new Select().from(AudioDownload.class).where("auto=?", 0).execute();
            for (AudioDownload download : allDownloads){
                if(download.getAudio() != null && !download.getAudio().isCached()) downloads.add(download);
            }
        }else{
            // All rows whose audio column equals this audio's id; audio must be non-null here or
            // getId throws.
            downloads = new Select().from(AudioDownload.class).where("audio=?", audio.getId()).execute();
        }

        AppPreferences appPreferences = new AppPreferences(context);

        for (AudioDownload download : downloads){
            if(download.getAudio() != null){
                // Auto downloads also shrink the running auto-download size by size/1024 in
                // integer division, e.g. 5,242,880 takes off 5120 and 1500 takes off 1.
                if(download.isAuto()) appPreferences.decrementAutoDownloadsSize(download.getSize()/1024);

                // The two stop steps are independent, so a row holding both ids is stopped in both
                // places.
                if(download.getQueueid() != 0) {
                    DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    dm.remove(download.getQueueid());
                }

                if(download.getDownloadId() != 0){
                    FileDownloader.getImpl().pause(download.getDownloadId());
                }

                AppLog.debug("cachedd borrando 1: "+download.getFile());

                // A row with no file path skips file deletion but is still removed and its audio
                // reset below.
                if(download.getFile() != null){
                    File dwnFile = new File(download.getFile());
                    if(dwnFile.exists()) {

                        UserPreferences prefs = new UserPreferences(context, new Gson());
                        FileCleaner.deleteFile(context, dwnFile, prefs.getTreeDownloadUri());

                        AppLog.debug("cachedd borrando file: "+dwnFile.getAbsolutePath());
                    }

                    File dwnFileTemp = new File(download.getFile() + ".temp");
                    if(dwnFileTemp.exists()) {

                        UserPreferences prefs = new UserPreferences(context, new Gson());
                        FileCleaner.deleteFile(context, dwnFileTemp, prefs.getTreeDownloadUri());

                        AppLog.debug("cachedd borrando temp: "+dwnFileTemp.getAbsolutePath());
                    }
                }

                download.delete();

                // Prefer the stored copy of the audio when it exists
                audio = download.getAudio();
                // This also overwrites the job's audio field on each pass, so after the loop it
                // holds the last row's audio.
                Audio audioTemp = new Select().from(Audio.class).where("_id=?", audio.getId()).executeSingle();
                if(audioTemp != null) audio = audioTemp;

                audio.setProgress(0);
                audio.setStatus(Audio.Status.ONLINE);
                audio.setDownloadAt(0);
                audio.setCached(false);
                // If a link exists and the stored file is null or lacks "http", the file is
                // pointed at the link; e.g. a local path is replaced, while an http URL is kept.
                if(audio.getLink(context) != null && (audio.getFile(context) == null || !audio.getFile(context).contains("http"))) audio.setFile(audio.getLink(context));

                audio.save();

                AppUtils.notifyContentProviders(context);

                if(audio != null){
                    DownloadChangedEvent event = new DownloadChangedEvent(audio, Audio.Status.ONLINE);
                    // postSticky keeps the latest event, so subscribers that register later still
                    // receive the ONLINE change.
                    EventBus.getDefault().postSticky(event);
                }

            }
        }
    }


    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any exception cancels without retry, and rows handled in earlier passes stay deleted.
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

}
