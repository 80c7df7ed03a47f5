/*
 * Runs queued audio downloads on the IntentService worker thread, one intent at a time, and hands
 * the transfer itself to FileDownloader. The static start methods pack the audio and its flags
 * into an intent and add the audio id to pendingAudioIds. onHandleIntent only acts on an audio
 * whose id is still in that list, and it removes the id. For a pending audio it checks storage,
 * the wifi rules and the auto-download quota, then resolves the real URL and file name and picks a
 * writable folder. It then reuses or starts a FileDownloader task and persists the state through
 * DownloadAudioJob, posting status changes on EventBus as DownloadChangedEvent.
 */
package com.galtetro.app.downloader;

import app.amplitude.events.SendDownloadEventUseCase;
import app.analytics4.AmplitudeDownloadEvents;
import app.analytics4.ScreenCache;
import crash.CrashReporter;
import app.download3.DownloadCacheManager;
import app.download3.DownloadController;
import app.download3.DownloadNotification;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import de.greenrobot.event.EventBus;
import app.jobs.DownloadAudioJob;
import app.service2.ApiService;
import app.notification3.NotificationStore;
import app.playback3.ExecuteCoroutineDelegate;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.amplitude.api.Amplitude;
import com.google.gson.Gson;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.EnoughStorageEvent;
import com.galtetro.app.model.PendingAmplitudeDownloadEventStatus;
import com.galtetro.app.util.AppLog;
import com.galtetro.app.util.AppUtils;
import com.galtetro.core.user.UserPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadAlternativeService extends IntentService {

    private NotificationStore<DownloadNotification> listeners = new NotificationStore<>();

    /**
     * This objects let's us to avoid process some downloads which have been already deleted/cancelled
     */
    public static ArrayList<Long> pendingAudioIds = new ArrayList<>();

    /**
     * The name given to super names the IntentService worker thread.
     */
    public DownloadAlternativeService() {
        super("DownloadAlternativeService");
    }

    /**
     * This method is used to start the download process
     *
     * @param context   the context
     * @param audio     the audio to be downloaded
     * @param isForced  true if the download is forced, false otherwise
     * @param isFromSub if it comes from a subscription or not
     */
    public static void startDownload(Context context, Audio audio, boolean isForced, boolean isFromSub, boolean isAutoDownload) {
        // The id is added under the list lock before startService, so onHandleIntent finds it when
        // it checks the same list under the same lock. extra_cached receives the same value as
        // isAutoDownload.
        AppLog.debug("Bajo consumo: onHandleIntent startservicecalled lo llamo audio " + audio.getTitle());
        Intent intent = new Intent(context, DownloadAlternativeService.class);
        intent.putExtra("extra_audio", audio);
        intent.putExtra("force_download", isForced);
        intent.putExtra("EXTRA_FROM_SUBSCRIPTION", isFromSub);
        intent.putExtra("extra_auto", isAutoDownload);
        intent.putExtra("extra_cached", isAutoDownload);
        synchronized (pendingAudioIds) {
            pendingAudioIds.add(audio.getId());
        }
        context.startService(intent);
    }

    /**
     * Starts to download a cached audio
     *
     * @param context   the context
     * @param audio     the audio to be downloaded
     */
    public static void startCachedDownload(Context context, Audio audio) {
        // Always sends a non-forced, non-subscription, non-auto request with extra_cached true.
        // onHandleIntent then marks the audio cached, and its file gets the cache_ prefix because
        // the auto flag is false.
        AppLog.debug("Bajo consumo: onHandleIntent startservicecalled lo llamo");
        Intent intent = new Intent(context, DownloadAlternativeService.class);
        intent.putExtra("extra_audio", audio);
        intent.putExtra("force_download", false);
        intent.putExtra("EXTRA_FROM_SUBSCRIPTION", false);
        intent.putExtra("extra_auto", false);
        intent.putExtra("extra_cached", true);
        synchronized (pendingAudioIds) {
            pendingAudioIds.add(audio.getId());
        }
        context.startService(intent);
    }

    /**
     * Shared exit for any URL that cannot be resolved: it logs the URL and audio id, marks the
     * audio ERROR and sends a FAILED analytics event. It also persists the download record through
     * DownloadAudioJob.enqueue and posts a URL_ERROR event, then asks DownloadController to stop
     * polling if nothing else is downloading.
     */
    private void handleUrlError(Audio audio, AudioDownload audioDownload, String url) {
        CrashReporter.log(new Exception("Download enlace caido: " + url + " id: " + audio.getId()));
        audio.setStatus(Audio.Status.ERROR);
        sendFailedDownloadEvent(audio, new UserPreferences(getApplicationContext(), new Gson()));
        DownloadAudioJob.enqueue(getApplicationContext(), audio, audioDownload);
        DownloadChangedEvent event = new DownloadChangedEvent(audio, Audio.Status.ERROR, DownloadChangedEvent.Reason.URL_ERROR);
        EventBus.getDefault().post(event);
        DownloadController.INSTANCE.stopPollingIfIdle();
    }

    /**
     * Builds the analytics dependencies fresh on every call and runs the use case with FAILED
     * status through ExecuteCoroutineDelegate instead of running it inline.
     */
    private void sendFailedDownloadEvent(Audio audio, UserPreferences userPreferences) {
        ApiService apiService = new ApiService(Amplitude.getInstance(), userPreferences);
        ExecuteCoroutineDelegate executeCallable = new ExecuteCoroutineDelegate();
        AmplitudeDownloadEvents amplitudeDownloadEvents = new AmplitudeDownloadEvents(userPreferences, new AppPreferences(GaltetroApplication.instance.getApplicationContext()), new ScreenCache());
        SendDownloadEventUseCase sendDownloadEventUseCase = new SendDownloadEventUseCase(apiService, amplitudeDownloadEvents, getApplicationContext());
        executeCallable.execute(sendDownloadEventUseCase.withParams(audio, PendingAmplitudeDownloadEventStatus.FAILED));
    }

    /**
     * This method will start a download request adding all mandatory parameters
     *
     * @param url  the url of the file to be downloaded
     * @param path the path where should the file be stored
     * @return an value which represents the downloadRequestId
     */
    public int startDownloadRequest(String url, String path, boolean isCached) {
        // Any file already at path is deleted first, so the new task always writes from an empty
        // file. The returned value is the FileDownloader task id, which onHandleIntent stores so a
        // later intent can find and reuse the running task.
        AppLog.debug("cachedd descarga en path " + path);
        if (new File(path).exists()) {
            new File(path).delete();
        }

        // Accept-Encoding identity asks the server for uncompressed bytes. Cached requests get a
        // listener from DownloadCacheManager.newInstance, and other requests share the one from
        // getInstance.
        return FileDownloader.getImpl().create(url).setAutoRetryTimes(5)
                .setPath(path).setForceReDownload(false).addHeader("Accept-Encoding", "identity").setListener(isCached ? DownloadCacheManager.newInstance(getApplicationContext()) : DownloadCacheManager.getInstance()).start();
    }

    /**
     * @param downloadPath the file store path
     * @return the storage available
     */
    public Long getAvailableStorage(String downloadPath) {
        // Free space in MB at the path minus the size of audios still downloading, so the result
        // can be negative: with 500 free and 650 in flight it returns -150, and onHandleIntent
        // then tries the default folder.
        return AppUtils.getFreeSpaceMb(downloadPath) - Audio.getDownloadingAudiosSize();
    }

    /**
     * Missing extra counts as false.
     */
    public boolean isAutoDownload(Intent intent) {
        return intent.getBooleanExtra("extra_auto", false);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.debug("Bajo consumo: onHandleIntent startservicecalled before");
        // With no intent or no audio nothing is done, and the id is not removed from
        // pendingAudioIds.
        if (intent == null) {
            return;
        }

        boolean forcedDownload = intent.getBooleanExtra("force_download", false);
        Audio audio = intent.getParcelableExtra("extra_audio");
        boolean fromSubscription = intent.getBooleanExtra("EXTRA_FROM_SUBSCRIPTION", false);
        boolean isCached = intent.getBooleanExtra("extra_cached", false);

        if (audio == null) {
            return;
        }

        boolean pending;
        // The contains check and the removal run under one lock, so two intents for the same id
        // cannot both find it. An id already removed from the list makes this intent a no-op.
        synchronized (pendingAudioIds) {
            pending = pendingAudioIds.contains(audio.getId());
            if (pending) {
                // If the audio has been already verified we remove it from pending audios list
                pendingAudioIds.remove(audio.getId());
            }
        }
        if (pending) {

            AppPreferences appPreferences = new AppPreferences(getApplicationContext());
            UserPreferences userPreferences = new UserPreferences(getApplicationContext(), new Gson());

            /*If the audio is cached and has been downloaded or it is downloading we set cached in false*/
            if (!isCached && audio.isCached() && (audio.getStatus() == Audio.Status.DOWNLOADED || audio.getProgress() == 100 || audio.getStatus() == Audio.Status.DOWNLOADING)) {
                // Reached when a non-cached request arrives for an audio whose cached copy is
                // finished or in progress. Progress 100 counts as DOWNLOADED, otherwise the
                // current status is kept, and the copy becomes a regular download instead of being
                // fetched again.
                Audio.Status status;
                if (audio.getProgress() == 100) {
                    status = Audio.Status.DOWNLOADED;
                } else {
                    status = audio.getStatus();
                }
                audio.saveAudio(getApplicationContext(), true, status);
                audio.setCached(false);
                audio.save();

                // The existing record is switched off auto, and its size divided by 1024 is taken
                // off the auto-download total so the quota stops counting it, e.g. a size of
                // 2048000 subtracts 2000.
                AudioDownload download = AudioDownload.getDownloadFromAudio(audio);
                if (download != null) {
                    download.setAuto(false);
                    DownloadAudioJob job = new DownloadAudioJob(getApplication(), audio, download, false, null);
                    job.persist();
                    appPreferences.decrementAutoDownloadsSize(download.getSize() / 1024);
                }

                AppUtils.notifyContentProviders(getApplicationContext());
                return;
            }

            // The folder is created if missing before its free space is measured.
            String downloadFolder = userPreferences.getDownloadFolder(getApplicationContext());

            File f = new File(downloadFolder);
            if (!f.exists()) {
                f.mkdirs();
            }

            long availableStorage = getAvailableStorage(downloadFolder);

            /* In case of not having available storage in the Set folder the audios will be downloaded on the default folder */
            if (availableStorage < 0 && !TextUtils.equals(downloadFolder, Environment.getExternalStorageDirectory().getAbsolutePath() + "/galtetro")) {

                // Fallback only runs when the chosen folder is not already the default one, and
                // the space is measured again there.
                downloadFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/galtetro";
                availableStorage = getAvailableStorage(downloadFolder);
            }

            /*when has not storage*/
            if (availableStorage < audio.getFilesize()) {
                // Stops before any status change, so the audio keeps its previous state.
                EventBus.getDefault().post(EnoughStorageEvent.NOT_ENOUGH_STORAGE);
                return;
            }

            /*when has not wifi and is allowed to download certain files only with wifi*/
            if (userPreferences.getWifiDownload() && !AppUtils.isWifiConnected(this) && !forcedDownload) {
                // Wifi-only mode without wifi drops an unforced request silently, with no status
                // change and no event. The auto-download check below requires wifi even when
                // wifi-only mode is off.
                return;
            }

            /*When is auto-download, must be connected to wifi*/
            if (isAutoDownload(intent) && !AppUtils.isWifiConnected(this))
                return;

            // Kept to decide later whether progress must be seeded, since the status is
            // overwritten on the next line.
            Audio.Status originalAudioStatus = audio.getStatus();
            audio.setStatus(Audio.Status.DOWNLOADING);

            audio.setCached(isCached);

            // Saved as DOWNLOADING before the URL is resolved, so a later failure changes it to
            // ERROR through handleUrlError or to ONLINE when the quota is exceeded.
            audio.saveAudio(getApplicationContext(), true, Audio.Status.DOWNLOADING, false, true);
            AppUtils.notifyContentProviders(getApplicationContext());

            AppLog.debug("cachedd saved audio " + audio.getTitle() + " cached " + isCached);

            DownloadChangedEvent event = new DownloadChangedEvent(audio, Audio.Status.DOWNLOADING);
            EventBus.getDefault().post(event);
            // Ahora recuperamos una descarga existente, si la hay
            AudioDownload audioDownload =
                    new Select().from(AudioDownload.class).where("audio=?", audio.getId()).executeSingle();

            // An existing record keeps its previous downloadId, which later decides whether a
            // running FileDownloader task is reused.
            if (audioDownload == null) {
                audioDownload = new AudioDownload();
            } else {
                AppLog.debug("cachedd ya se ha encontrado una descarga con id " + audioDownload.getDownloadId());
            }

            audioDownload.setAudio(audio);
            audioDownload.setAuto(isAutoDownload(intent));
            audioDownload.setFromSubscription(fromSubscription);

            String url;
            // A non-empty link is preferred, and the file value is used otherwise.
            if (!TextUtils.isEmpty(audio.getLink(getApplicationContext()))) {
                url = audio.getLink(getApplicationContext());
            } else {
                url = audio.getFile(getApplicationContext());
            }

            if (url == null) {
                handleUrlError(audio, audioDownload, "null");
                return;
            }

            // The last path segment is null when the URL has no path, which is treated as a URL
            // error.
            String lastSegment = Uri.parse(url).getLastPathSegment();
            if (lastSegment == null) {
                handleUrlError(audio, audioDownload, url);
                return;
            }
            // Only the name part is kept and spaces become underscores, e.g. "my song.mp3" becomes
            // "my_song.mp3".
            String nameFixed = new File(lastSegment).getName().replaceAll(" ", "_");

            // Auto wins over cached: an auto request yields "save_mode_my_song.mp3" even when the
            // audio is cached, and only non-auto cached audios get "cache_".
            if (audioDownload.isAuto()) {
                nameFixed = "save_mode_" + nameFixed;
            } else if (audio.isCached()) {
                nameFixed = "cache_" + nameFixed;
            }

            // getDownloadInfo returns a map whose "url", "size" and "content" keys are read below.
            // An IOException or a null map both end in handleUrlError.
            final String link = AppUtils.buildDownloadUrl(getApplicationContext(), url, fromSubscription);
            HashMap<String, String> info;

            // leemos información de la url que se va a descargar
            try {
                info = AppUtils.getDownloadInfo(this, link);
            } catch (IOException ex) {
                ex.printStackTrace();
                handleUrlError(audio, audioDownload, link);
                return;
            }

            // en caso de error al leer la url, info puede ser null y se notifica el error
            if (info == null) {
                handleUrlError(audio, audioDownload, link);
                return;
            }

            // ok, se accede a los datos de la descarga y se actualiza (o crea) el objeto audioDownload
            final String realUrl = info.get("url");
            final long fileSize = Long.parseLong(info.get("size"));

            // Quota check in the units of fileSize / 1024 against getSpaceSavingData() * 1024. For
            // example, a fileSize of 5242880 gives 5120, and with a total of 100000 and a setting
            // of 100 the sum 105120 exceeds 102400, so the audio is reset to ONLINE and nothing is
            // downloaded.
            if (isAutoDownload(intent)) {
                long downloadSize = fileSize / 1024;
                AppLog.debug("auto iniciando descarga de tama\u00f1o " + downloadSize + "; la carpeta ocupa" + appPreferences.getAutoDownloadsSize());

                if (appPreferences.getAutoDownloadsSize() + downloadSize > (new UserPreferences(getApplicationContext(), new Gson()).getSpaceSavingData() * 1024)) {
                    AppLog.debug("auto cancelando descarga de tama\u00f1o " + downloadSize);
                    audio.setStatus(Audio.Status.ONLINE);
                    audio.saveAudio(getApplicationContext(), true, Audio.Status.ONLINE);
                    return;
                }
                // The size is reserved in the total before the transfer starts.
                appPreferences.incrementAutoDownloadsSize(downloadSize);
            }

            final String contentType = info.get("content");

            audioDownload.setSize(fileSize);
            audioDownload.setContentType(contentType);
            // A fresh download, or one without progress, gets a random starting value from 1 to 5:
            // Math.random() 0.73 gives 7, 7 % 5 = 2, plus 1 = 3.
            if (originalAudioStatus != Audio.Status.DOWNLOADING || audio.getProgress() <= 0) {
                int progress = (int) (Math.random() * 10) % 5 + 1;
                audioDownload.setProgress(progress);
                audio.setProgress(progress);
            }
            // One timestamp is set on both objects so they match.
            long downloadAt = System.currentTimeMillis();
            audioDownload.setDownloadAt(downloadAt);
            audio.setDownloadAt(downloadAt);

            // acceso al disco
            String folder = downloadFolder;
            // If canonicalisation fails, the folder string stays as configured.
            File file = new File(folder);
            try {
                folder = file.getCanonicalPath();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            boolean validFolder;
            // An existing directory counts as valid, and a missing one is valid only if mkdirs
            // succeeds.
            if (!file.exists()) {
                validFolder = file.mkdirs();
            } else {
                validFolder = true;
            }

            // A trailing slash is stripped so the path below has a single separator, e.g.
            // "/sdcard/x/" becomes "/sdcard/x".
            if (folder.endsWith("/")) {
                folder = folder.substring(0, folder.length() - 1);
            }

            if (validFolder) {

                // Writability is proven by creating the target file. createNewFile returns false
                // when the file already exists, so exists() restores validity in that case, and an
                // IOException marks the folder invalid.
                File testFile = new File(folder + "/" + nameFixed);
                try {
                    validFolder = testFile.createNewFile();
                    if (testFile.exists())
                        validFolder = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    validFolder = false;
                }
            }

            // si se produce algún problema al intentar acceder al disco (valid = false), usamos la carpeta estándar
            if (!validFolder) {
                // The default folder is used without a writability test.
                folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/galtetro";
                File f3 = new File(folder);
                if (!f3.exists())
                    f3.mkdirs();
                if (folder.endsWith("/")) {
                    folder = folder.substring(0, folder.length() - 1);
                }
            }

            String path = folder + "/" + nameFixed;
            int downloadRequestId = 0;

            // reutilizamos la descarga previa si sigue activa en el gestor de descargas
            if (audioDownload.getDownloadId() != 0) {
                // The status is looked up by the stored task id and the new path.
                byte downloadRequestStatus = FileDownloader.getImpl().getStatus(audioDownload.getDownloadId(), path);
                AppLog.debug("cachedd ya se ha encontrado una descarga en la librer\u00eda con status " + downloadRequestStatus);
                // Only a task that is still in progress is reused, and any other status leaves the
                // id at 0 so a new task is created.
                if (FileDownloadStatus.isIng(downloadRequestStatus)) {
                    downloadRequestId = audioDownload.getDownloadId();
                }
            }

            AppLog.debug("cachedd descarga id " + downloadRequestId + " title " + audio.getTitle() + " cached " + audio.isCached() + " status " + audio.getStatus());

            // si no existe la peticion sobre el manager, la creamos.
            if (downloadRequestId == 0 && (forcedDownload ||
                    !userPreferences.getWifiDownload() ||
                    AppUtils.isWifiConnected(this))) {
                // A new task starts only if none is reusable and the request is forced, wifi-only
                // mode is off or wifi is connected. Otherwise the id stays 0 and is stored that
                // way.
                downloadRequestId = startDownloadRequest(realUrl, path, isCached);
            }

            AppLog.setDebugEnabled(false);

            // Marks the record as handled by this service and stores the task id, path, forced and
            // auto flags for the job to persist.
            audioDownload.setAlternative(true);
            audioDownload.setDownloadId(downloadRequestId);
            audioDownload.setFile(path);
            audioDownload.setForced(forcedDownload);
            audioDownload.setAuto(isAutoDownload(intent));

            audio.setStatus(Audio.Status.DOWNLOADING);

            // The job persists the audio and record, and the follow-up runs through
            // DownloadCacheManager as the task listener.
            DownloadAudioJob job = new DownloadAudioJob(getApplication(), audio, audioDownload, false, null);
            job.persist();
            // Logged as a non-fatal report to trace which audios use this download path.
            CrashReporter.log(new Exception("Audio " + audio.getId() + " en descarga con motor alternativo"));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only logs, and keeps IntentService's own start handling and return value.
        AppLog.debug("Bajo consumo: onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
