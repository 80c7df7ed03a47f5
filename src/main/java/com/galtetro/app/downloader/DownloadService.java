/*
 * Runs download requests on the IntentService worker thread. Static starters pack an Audio and
 * flags into an Intent. onHandleIntent checks Wi-Fi for auto downloads, free space and the
 * auto-download quota, resolves the real URL and size, and hands a request to Android's
 * DownloadManager. The stored AudioDownload row links each audio to its DownloadManager queue id,
 * which isAlreadyQueued reads so a live download is neither queued twice nor has its file deleted.
 * Results leave as EventBus DownloadChangedEvents, analytics events and a DownloadAudioJob
 * enqueue. The static downloading flag is shared by all instances; it is set true before the
 * record is built and cleared by several failure paths.
 */
package com.galtetro.app.downloader;

import app.amplitude.events.SendDownloadEventUseCase;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.EnoughStorageEvent;
import com.galtetro.app.model.GaltetroEventType;
import com.galtetro.app.model.PendingAmplitudeDownloadEventStatus;
import com.galtetro.app.util.AppLog;
import com.galtetro.app.util.AppUtils;
import com.galtetro.core.user.UserPreferences;

import app.store.event.StoreEvent;
import app.download3.DownloadController;
import app.playback3.ExecuteCoroutineDelegate;
import app.analytics4.AmplitudeDownloadEvents;
import app.analytics4.ScreenCache;
import app.jobs.DownloadAudioJob;
import listen.events.StoreEventCase;
import app.service2.ApiService;
import crash.CrashReporter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

public class DownloadService extends IntentService {

    /**
     * Filled from outside by DownloadServiceMembersInjector; it stays null if injection never ran,
     * and sendStartDownloadEvent then sends nothing.
     */
    StoreEventCase eventDispatcher;
    /**
     * Static, so it is shared by every service instance and by callers of setDownloading. In this
     * class it is cleared only on failure or cancel paths and stays true after a successful
     * enqueue.
     */
    private static boolean downloading;

    public DownloadService() {
        super("DownloadService");
        // Injection runs in the constructor, so GaltetroApplication.instance must already be set
        // when Android creates the service.
        GaltetroApplication.instance.getAppComponent().inject(this);
    }

    /**
     * Omits the storage and subscription extras, so onHandleIntent reads both as false. The extra
     * keys must match the ones read there.
     */
    public static void startDownload(Context context, Audio audio, boolean forceDownload, boolean isAuto) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("extra_audio", audio);
        intent.putExtra("force_download", forceDownload);
        intent.putExtra("extra_auto", isAuto);
        context.startService(intent);
    }

    public static void startDownloadWithStorage(Context context, Audio audio, boolean forceDownload, boolean internalStorage, boolean fromSubscription, boolean isAuto) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("extra_audio", audio);
        intent.putExtra("force_download", forceDownload);
        intent.putExtra("EXTRA_INTERNAL_STORAGE", internalStorage);
        intent.putExtra("EXTRA_FROM_SUBSCRIPTION", fromSubscription);
        intent.putExtra("extra_auto", isAuto);
        context.startService(intent);
    }

    /**
     * Returns null when the URL is null or the Request rejects it. onHandleIntent treats a null
     * request as an error.
     */
    private DownloadManager.Request buildRequest(Context context, Audio audio, String destDir, String fileName, boolean forceDownload, String url) {
        DownloadManager.Request request = null;
        File filespace;
        if(url != null) {
            try {
                request = new DownloadManager.Request(Uri.parse(url));
                filespace = new File(destDir, fileName);
                // A leftover file at the destination is deleted unless DownloadManager still has a
                // paused, pending or running download for this audio, which may still be writing
                // to it.
                if(filespace.exists() && !isAlreadyQueued((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE), audio)) filespace.delete();
                request.setDestinationUri(Uri.fromFile(filespace));
                request.setTitle(audio.getTitle());
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                // Wi-Fi only when the user prefers Wi-Fi downloads and the call is not forced;
                // otherwise both Wi-Fi and mobile networks are allowed.
                request.setAllowedNetworkTypes((new UserPreferences(this.getApplication(), new Gson()).getWifiDownload() && !forceDownload) ? DownloadManager.Request.NETWORK_WIFI : DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            } catch (IllegalArgumentException e) {
                // DownloadManager.Request throws IllegalArgumentException for URIs it cannot
                // handle, such as a non-HTTP scheme. Request then stays null and the audio is
                // flagged NOT_COMPATIBLE.
                e.printStackTrace();
                EventBus.getDefault().post(new DownloadChangedEvent(audio, Audio.Status.ERROR, DownloadChangedEvent.Reason.NOT_COMPATIBLE));
            }
        }
        return request;
    }

    // Check if a download for this audio is already queued in Android's download service
    private boolean isAlreadyQueued(DownloadManager downloadManager, Audio audio) {
        // The AudioDownload row keyed by audio id holds the queue id from an earlier enqueue. With
        // no row, the method returns false.
        AudioDownload audioDownload = new Select().from(AudioDownload.class).where("audio=?", audio.getId()).executeSingle();
        if (audioDownload != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(audioDownload.getQueueid());
            Cursor cursor = downloadManager.query(query);
            if (cursor != null) {
                try {
                    // An empty cursor, or a finished or failed status, counts as not queued. Only
                    // paused, pending or running downloads return true.
                    if (cursor.moveToFirst()) {
                        int s = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (s == DownloadManager.STATUS_PAUSED ||
                                s == DownloadManager.STATUS_PENDING ||
                                s == DownloadManager.STATUS_RUNNING) {
                            return true;
                        }
                    }
                } finally {
                    // Closed in finally so the early return at true does not leak the cursor.
                    cursor.close();
                }

            }
        }
        return false;
    }

    /**
     * Gate for the download branch of onHandleIntent; it returns true for every context.
     */
    public static boolean isDownloadAllowed(Context context) {
        return true;
    }

    /**
     * Shared failure path for unusable links. The status is set on the object and reported, the
     * job is still enqueued with the record, and polling is stopped if nothing else is
     * downloading.
     */
    private void onLinkError(Audio audio, AudioDownload audioDownload, String url) {

        CrashReporter.report(new Exception("Download enlace caido: " + url + " id: " + audio.getId()));
        Audio.Status status = Audio.Status.ERROR;
        audio.setStatus(status);
        sendFailedDownloadEvent(audio, new UserPreferences(
                this.getApplication(), new Gson())
        );
        DownloadAudioJob.enqueue(this.getApplication(), audio, audioDownload);
        EventBus.getDefault().post(new DownloadChangedEvent(audio, status, DownloadChangedEvent.Reason.URL_ERROR));
        downloading = false;
        DownloadController.INSTANCE.stopPollingIfIdle();
    }

    private void sendFailedDownloadEvent(Audio audio, UserPreferences userPreferences) {
        // Builds the Amplitude-backed analytics chain fresh on each call, then runs the use case
        // through the coroutine delegate with FAILED status.
        ApiService apiService  = new ApiService(com.amplitude.api.Amplitude.getInstance(), userPreferences);

        ExecuteCoroutineDelegate coroutineDelegate = new ExecuteCoroutineDelegate();

        AmplitudeDownloadEvents amplitudeDownloadEvents = new AmplitudeDownloadEvents(
                userPreferences,
                new AppPreferences( GaltetroApplication.instance.getApplicationContext()),
                new ScreenCache()
        );

        SendDownloadEventUseCase sendDownloadEventUseCase = new SendDownloadEventUseCase(
                apiService,
                amplitudeDownloadEvents,
                getApplicationContext()
        );

        coroutineDelegate.execute(sendDownloadEventUseCase
                .withParams(audio, PendingAmplitudeDownloadEventStatus.FAILED));
    }

    private void sendStartDownloadEvent(AudioDownload audioDownload) {
        if(eventDispatcher != null) {
            if (audioDownload != null && audioDownload.getAudio() != null) {
                // Needs an injected dispatcher, a record with an audio, and shouldSendFinishEvent
                // true. Otherwise no START_DOWNLOAD event is emitted.
                if(audioDownload.shouldSendFinishEvent()) {
                    StoreEvent event = new StoreEvent.Builder(GaltetroEventType.START_DOWNLOAD).forDownload(audioDownload);
                    eventDispatcher.execute(new StoreEventCase.EventHolder(event));
                }
            }
        }
    }

    /**
     * Lets other code clear or set the shared flag, for example when a download finishes
     * elsewhere.
     */
    public static void setDownloading(boolean value) {
        downloading = value;
    }

    public boolean isAutoDownload(Intent intent) {
        return intent.getBooleanExtra("extra_auto", false);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean forceDownload = intent.getBooleanExtra("force_download", false);
        Audio audio = intent.getParcelableExtra("extra_audio");
        boolean internalStorage = intent.getBooleanExtra("EXTRA_INTERNAL_STORAGE", false);
        boolean fromSubscription = intent.getBooleanExtra("EXTRA_FROM_SUBSCRIPTION", false);
        // A missing audio extra ends the request silently, before any state or event changes.
        if(audio==null) return;
        // Auto downloads run only on Wi-Fi. A manual download skips this check.
        if(isAutoDownload(intent) && !AppUtils.isWifiConnected(this)){
            return;
        }
        String externalDownloadFolder;
        if(internalStorage) {
            // The internal-storage flag picks the external storage root for the space check.
            externalDownloadFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            externalDownloadFolder = new UserPreferences(getApplicationContext(), new Gson()).getDownloadFolder(getApplicationContext());
        }

        // Make sure the folders exists
        File downloadsFolder = new File(externalDownloadFolder);

        if (!downloadsFolder.exists()) {
            downloadsFolder.mkdirs();
        }

        // Comprobamos si hay espacio para descargar el audio
        long availableSize = getAvailableSpace(externalDownloadFolder);
        // getAvailableSpace already subtracts sizes of audios still downloading, so space claimed
        // by parallel downloads counts as used.
        if (availableSize < audio.getFilesize()){
            EventBus.getDefault().post(EnoughStorageEvent.NOT_ENOUGH_STORAGE);
            return;
        }

        UserPreferences userPreferences = new UserPreferences(getApplication(), new Gson());

        downloading = true;
        Audio.Status status = Audio.Status.DOWNLOADING;
        audio.setStatus(status);
        // The audio is saved and announced as DOWNLOADING before the URL is resolved, so later
        // failure paths must move it to ERROR or ONLINE.
        audio.saveAudio(getApplicationContext(), true, status);
        EventBus.getDefault().post(new DownloadChangedEvent(audio, status));
        AudioDownload audioDownload = new Select().from(AudioDownload.class).where("audio=?", audio.getId()).executeSingle();
        // A new record is created when the audio was never downloaded. A reused record keeps its
        // old queue id until a new enqueue replaces it.
        if(audioDownload==null) audioDownload = new AudioDownload();

        audioDownload.setAlternative(false);
        audioDownload.setAudio(audio);
        audioDownload.setAuto(intent.getBooleanExtra("extra_auto", false));
        audioDownload.setFromSubscription(fromSubscription);
        // Prefers the link and falls back to the file when the link is empty or null.
        String uri = !TextUtils.isEmpty(audio.getLink(this.getApplicationContext())) ? audio.getLink(this.getApplicationContext()) : audio.getFile(this.getApplicationContext());
        String lastSegment = Uri.parse(uri).getLastPathSegment();
        if (lastSegment == null) {
            onLinkError(audio, audioDownload, uri);
            return;
        }
        // Keeps only the final name and replaces spaces. For example, "my episode.mp3" becomes
        // "my_episode.mp3".
        String fileName = new File(lastSegment).getName().replaceAll(" ", "_");

        String downloadUrl = AppUtils.buildDownloadUrl(this, uri, fromSubscription);
        HashMap<String, String> downloadInfo;
        try {
            // The info map supplies the resolved "url", the "size" and the "content" type used
            // below. An IOException or a null map is treated as a broken link.
            downloadInfo = AppUtils.getDownloadInfo(this, downloadUrl);
        } catch (IOException e) {
            e.printStackTrace();
            onLinkError(audio, audioDownload, downloadUrl);
            return;
        }
        if (downloadInfo == null) {
            onLinkError(audio, audioDownload, downloadUrl);
            return;
        }
        String url = downloadInfo.get("url");
        long filesize = Long.parseLong(downloadInfo.get("size"));
        if(isAutoDownload(intent)){
            AppPreferences appPreferences = new AppPreferences(getApplicationContext());
            // The size is divided by 1024 so it matches the stored auto-download total. The limit
            // getSpaceSavingData()*1024 is on the same scale. Example: size 5,242,880 gives 5,120;
            // with 100,000 already used and a setting of 100 (limit 102,400), 105,120 exceeds it
            // and the download is cancelled.
            long fileSize = filesize/1024L;
            AppLog.debug("auto iniciando descarga de tamaño "+fileSize+"; la carpeta ocupa"+appPreferences.getAutoDownloadsSize());
            if(appPreferences.getAutoDownloadsSize()+fileSize > new UserPreferences(getApplicationContext(),new Gson()).getSpaceSavingData()*1024){
                AppLog.debug("auto cancelando descarga de tamaño "+fileSize);
                // Cancelling reverts the audio to ONLINE, not ERROR, because nothing failed.
                status = Audio.Status.ONLINE;
                audio.setStatus(status);
                audio.saveAudio(getApplicationContext(), true, status);
                downloading = false;
                EventBus.getDefault().post(new DownloadChangedEvent(audio, status));
                return;
            }else{
                // The quota total grows here, before the enqueue, so a later failure still counts
                // against it.
                appPreferences.incrementAutoDownloadsSize(fileSize);
            }
        }
        String header = downloadInfo.get("content");
        audioDownload.setSize(filesize);
        audioDownload.setContentType(header);

        // Starting progress is 1 or 2. Example: random 0.37 gives 3.7, then 3.7 % 2 = 1.7, plus 1
        // is 2.7, which truncates to 2.
        int progress = (int) (1+(Math.random()*10)%2);
        audioDownload.setProgress(progress);
        audio.setProgress(progress);

        Long time = System.currentTimeMillis();
        audioDownload.setDownloadAt(time);
        audio.setDownloadAt(time);

        if(isDownloadAllowed(this.getApplication())) {
            String destDir = new UserPreferences(getApplicationContext(), new Gson()).getDownloadFolder(getApplicationContext());
            // Trailing slash removed before the path is canonicalized. Example:
            // "/sdcard/Podcasts/" becomes "/sdcard/Podcasts". If getCanonicalPath fails, the
            // trimmed path is kept.
            if (destDir.endsWith("/")) {
                destDir = destDir.substring(0, destDir.length()-1);
            }
            File filespace = new File(destDir);
            try {
                destDir = filespace.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Fall back to the default external folder when the configured one can't be created
            if ((!filespace.exists() && !filespace.mkdirs()) || internalStorage) {
                destDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/podcastapp";
                filespace = new File(destDir);
                if (!filespace.exists()) {
                    filespace.mkdirs();
                }

            }

            DownloadManager.Request request = buildRequest(this, audio, destDir, fileName, forceDownload, url);
            if(request!=null) {
                DownloadManager downloadManager =
                        (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // When a live download already exists, no second request is queued. The old queue
                // id and file stay on the record, and the job is still enqueued.
                if(!isAlreadyQueued(downloadManager, audio)) {
                    long queueid;
                    try {
                        queueid = downloadManager.enqueue(request);
                        sendStartDownloadEvent(audioDownload);
                    } catch (SecurityException | IllegalArgumentException se) {
                        se.printStackTrace();
                        // Retry in the default external folder
                        destDir = Environment.getExternalStorageDirectory()+"/podcastapp";
                        filespace = new File(destDir);
                        if (!filespace.exists()) {
                            filespace.mkdirs();
                        }
                        long availableSpace = getAvailableSpace(destDir);
                        // A space value of zero or below skips this check and the retry proceeds.
                        // A positive shortfall is sent as size minus space; for example, 300 - 120
                        // reports 180.
                        if (availableSpace > 0 && availableSpace < audio.getFilesize()) {
                            status = Audio.Status.ONLINE;
                            audio.setStatus(status);
                            audio.saveAudio(getApplicationContext(), true, status);
                            downloading = false;
                            DownloadController.INSTANCE.stopPollingIfIdle();
                            EventBus.getDefault().post(new DownloadChangedEvent(DownloadChangedEvent.Reason.INTERNAL_SPACE, audio.getFilesize()-availableSpace));
                            return;
                        }
                        filespace = new File(destDir);
                        filespace.mkdirs();
                        request.setDestinationUri(Uri.fromFile(new File(destDir, fileName)));
                        try {
                            queueid = downloadManager.enqueue(request);
                            sendStartDownloadEvent(audioDownload);
                            // Reported even though the retry worked, to record that the fallback
                            // folder was used.
                            CrashReporter.report(new Exception("Hubo error en la descarga (SecurityException) pero se ha descargado en "+destDir));
                        } catch(SecurityException se2) {
                            se2.printStackTrace();
                            CrashReporter.report(se2);
                            status = Audio.Status.ERROR;
                            audio.setStatus(status);
                            // These two failure paths pass null instead of the record to the job.
                            DownloadAudioJob.enqueue(this.getApplication(), audio, null);
                            sendFailedDownloadEvent(audio, userPreferences);
                            EventBus.getDefault().post(new DownloadChangedEvent(audio, status, DownloadChangedEvent.Reason.ERROR));
                            CrashReporter.report(new Exception("No se ha podido iniciar la descarga en directorio: "+destDir));
                            downloading = false;
                            return;
                        }catch(IllegalArgumentException iae2) {
                            iae2.printStackTrace();
                            CrashReporter.report(iae2);
                            status = Audio.Status.ERROR;
                            audio.setStatus(status);
                            DownloadAudioJob.enqueue(this.getApplication(), audio, null);
                            sendFailedDownloadEvent(audio, userPreferences);
                            EventBus.getDefault().post(new DownloadChangedEvent(audio, status, DownloadChangedEvent.Reason.ERROR));
                            CrashReporter.report(new Exception("No se ha podido iniciar la descarga en directorio: "+destDir));
                            downloading = false;
                            return;
                        }
                    } catch (Exception e) {
                        CrashReporter.report(new IllegalArgumentException("Formato Url no valido: " + url));
                        e.printStackTrace();
                        status = Audio.Status.ERROR;
                        audio.setStatus(status);
                        sendFailedDownloadEvent(audio, userPreferences);
                        DownloadAudioJob.enqueue(this.getApplication(), audio, audioDownload);
                        DownloadController.INSTANCE.stopPollingIfIdle();
                        downloading = false;
                        return;
                    }
                    // Only a fresh enqueue rewrites the queue id and file path, and the path uses
                    // whichever folder the enqueue succeeded in.
                    audioDownload.setQueueid(queueid);
                    audioDownload.setFile(destDir + "/" + fileName);
                }
                // Set on the object only; the save at the start already stored DOWNLOADING.
                audio.setStatus(Audio.Status.DOWNLOADING);
            }else{
                audio.setStatus(Audio.Status.ERROR);
                sendFailedDownloadEvent(audio, userPreferences);
            }
            audioDownload.setAuto(intent.getBooleanExtra("extra_auto", false));
            // Runs for both a queued request and a null request, and hands the updated record to
            // the job.
            DownloadAudioJob.enqueue(this.getApplication(), audio, audioDownload);

        } else {
            // Size and queue id are zeroed so the record holds no stale DownloadManager reference.
            audioDownload.setSize(0L);
            audioDownload.setQueueid(0L);
            status = Audio.Status.ERROR;
            audio.setStatus(status);
            sendFailedDownloadEvent(audio, userPreferences);
            DownloadAudioJob.enqueue(this.getApplication(), audio, audioDownload);
            EventBus.getDefault().post(new DownloadChangedEvent(audio, status, DownloadChangedEvent.Reason.NOT_COMPATIBLE));
            DownloadController.INSTANCE.stopPollingIfIdle();
            downloading = false;
        }
    }

    /**
     * Free space at the path minus the total size of audios still downloading. Example: 500 free
     * with 200 in progress gives 300.
     */
    public Long getAvailableSpace(String path){
        return AppUtils.getFreeSpaceMb(path) - Audio.getDownloadingAudiosSize();
    }
}
