/*
 * Cancels one audio's download in a background job. It looks up the first AudioDownload row for
 * the audio's id. It then stops that download through the system DownloadManager when a queue id
 * is stored, or else through FileDownloader, deleting the file and its .temp sibling. When the
 * stop counts as done, the row's audio is reset to ONLINE and a cancelled event is reported.
 * Otherwise the job's own audio is reset to ONLINE with no report. Both paths post a
 * DownloadChangedEvent and notify content providers.
 */
package app.downloader;

import app.service2.ApiService;
import app.amplitude.events.SendDownloadEventUseCase;
import app.analytics4.AmplitudeDownloadEvents;
import app.analytics4.ScreenCache;
import com.liulishuo.filedownloader.FileDownloader;
import app.playback3.ExecuteCoroutineDelegate;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.google.gson.Gson;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.downloader.DownloadChangedEvent;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.PendingAmplitudeDownloadEventStatus;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.AppLog;
import com.galtetro.app.util.FileCleaner;
import com.galtetro.core.user.UserPreferences;

import java.io.File;

import de.greenrobot.event.EventBus;

public class CancelDownloadJob extends Job{

    private Context context;
    private Audio audio;


    public CancelDownloadJob(Context context, Audio audio){
        super(new Params(1));
        this.context = context;
        this.audio = audio;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        if(audio != null){
            boolean deleted = false;

            // Only the first matching row is used, and the id is passed as a bind argument rather
            // than written into the SQL.
            Cursor cursor = ActiveAndroid.getDatabase().query("SELECT * FROM AudioDownload WHERE audio =?", new String[]{String.valueOf(audio.getId())});
            if(cursor != null){
                try{
                    if(cursor.moveToFirst()){
                        AudioDownload download = new AudioDownload(cursor);
                        int r = 0;

                        if(download.getQueueid() != 0){
                            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            // remove returns how many entries it removed, so 0 means no system
                            // download matched that queue id.
                            r = dm.remove(download.getQueueid());
                        }else{
                            // Otherwise FileDownloader holds it, and r is set to 1 whether or
                            // not any file existed.
                            FileDownloader.getImpl().pause(download.getDownloadId());
                            File dwnFile = new File(download.getFile());
                            if(dwnFile.exists()) dwnFile.delete();

                            File dwnFileTemp = new File(download.getFile() + ".temp");
                            if(dwnFileTemp.exists()) {

                                UserPreferences prefs = new UserPreferences(context, new Gson());
                                // The .temp file goes through FileCleaner with the user's tree
                                // download URI, while the final file above is removed with
                                // File.delete directly.
                                FileCleaner.deleteFile(context, dwnFileTemp, prefs.getTreeDownloadUri());

                                AppLog.debug("cachedd borrando temp: "+dwnFileTemp.getAbsolutePath());
                            }
                            r = 1;
                        }

                        // Worked case: queue id 42 with no matching system entry gives r = 0. Then
                        // deleted stays false, and the fallback below resets the job's audio with
                        // no cancellation report.
                        if(r > 0){
                            deleted = true;
                            // The status is reset on the row's own audio rather than on the job's
                            // audio field.
                            if(download.getAudio() != null){
                                download.getAudio().setStatus(Audio.Status.ONLINE);
                                download.getAudio().save();
                            }
                            AppUtils.notifyContentProviders(context);
                            EventBus.getDefault().post(new DownloadChangedEvent(download.getAudio(), Audio.Status.ONLINE));
                        }
                    }
                }finally {
                    cursor.close();
                }
            }

            // Reached when no row exists or DownloadManager removed nothing, so the audio still
            // ends as ONLINE.
            if(!deleted){

                audio.setStatus(Audio.Status.ONLINE);
                audio.save();
                EventBus.getDefault().post(new DownloadChangedEvent(audio, Audio.Status.ONLINE));
                AppUtils.notifyContentProviders(context);
            }else{
                // Report the cancelled download
                ExecuteCoroutineDelegate coroutineExecutor = new ExecuteCoroutineDelegate();
                UserPreferences prefs = new UserPreferences(this.context, new Gson());
                ApiService apiService = new ApiService(com.amplitude.api.Amplitude.getInstance(), prefs);
                AmplitudeDownloadEvents analytic4Repository = new AmplitudeDownloadEvents(prefs, new AppPreferences(GaltetroApplication.instance.getApplicationContext()), new ScreenCache());
                // A fresh ApiService and download-event repository are built from current
                // preferences for each cancellation and handed to the delegate with the CANCELLED
                // status.
                coroutineExecutor.execute(new SendDownloadEventUseCase(apiService, analytic4Repository, context)
                        .withParams(audio, PendingAmplitudeDownloadEventStatus.CANCELLED));
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Any exception cancels the job without retry, and removals or file deletions done before
        // the throw are not undone.
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

}
