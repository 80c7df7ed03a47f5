/*
 * Turns download-task callbacks into one shared progress notification and into updates of the
 * matching AudioDownload rows. initInstances must run before getInstance, which throws otherwise;
 * it builds a visible manager and a cache-mode one, and newInstance builds further cache-mode
 * managers. Every callback keeps activeDownloads and downloadTitles in step under the class lock,
 * and the title, text and combined byte progress are rebuilt from those maps. In cache mode the
 * notification is dismissed through a handler subscribed to downloadStateStore, and a throttled
 * progress event for an audio not yet cached switches the manager back to showing it.
 */
package app.download3;

import app.audio.usecase.ManualDownloadsEnabledUseCase;
import app.notification3.BaseNotificationItem;
import app.notification3.NotificationListener;
import app.notification3.NotificationStore;
import app.playqueue.PlayQueueManager;
import app.store.event.StoreEvent;
import listen.events.StoreEventCase;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.downloader.DownloadChangedEvent;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.GaltetroEventType;
import com.galtetro.app.util.AppLog;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.Writter;
import com.galtetro.core.user.UserPreferences;

import kotlin.Unit;

import crash.CrashReporter;

import com.liulishuo.filedownloader.BaseDownloadTask;

import de.greenrobot.event.EventBus;

import logging.Logger;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import persistence.AudioPersister;

public class DownloadCacheManager extends NotificationListener {
    /**
     * Visible manager, built by initInstances with cacheMode false; getInstance returns it.
     */
    private static DownloadCacheManager instance;

    /**
     * Cache-mode manager built by initInstances; its notification is cancelled as soon as a task
     * creates it.
     */
    private static DownloadCacheManager silentInstance;

    private Context context;

    /**
     * The same store passed to the base constructor; every call on it here uses notification id 1.
     */
    private NotificationStore<DownloadNotification> cacheObservable;

    /**
     * One notification object shared by every task of this manager; it is replaced only when
     * progress ends cache mode.
     */
    private DownloadNotification notification;

    private NotificationManager notificationManager;

    /**
     * Tasks keyed by id that count toward the title and the combined progress. Access is guarded
     * by the class-wide lock, so all managers share one lock.
     */
    private HashMap<Integer, BaseDownloadTask> activeDownloads = new HashMap<>();

    /**
     * Podcast titles keyed by task id, joined into the notification text; entries always leave
     * together with those in activeDownloads.
     */
    private HashMap<Integer, String> downloadTitles = new HashMap<>();

    /**
     * Set by DownloadCacheMembersInjector through the app component, only when started or
     * registerCallback finds it null.
     */
    StoreEventCase eventBus;

    ManualDownloadsEnabledUseCase downloadStateStore;

    /**
     * True for silent managers; progress may set it to false, and nothing sets it back.
     */
    private boolean cacheMode;

    /**
     * Time in milliseconds of the last persisted progress of any task, so the one-second throttle
     * in progress covers the whole manager; 0 means none yet.
     */
    private long lastProgressTime;

    /**
     * Handler given to downloadStateStore: false cancels the shared notification and stops the
     * downloader's foreground state through cancel2, while true leaves both. The Unit return type
     * fits the handler lambda.
     */
    private Unit dismissNotification(Boolean keepVisible) {
        if (notification != null && !keepVisible) {
            cacheObservable.cancel(notification.getNotificationId());
            notification.cancel2();
        }
        return null;
    }

    /**
     * The observable goes both to the base class and to cacheObservable, so both act on the same
     * store; the first notification has id 1 and an empty title and text.
     */
    private DownloadCacheManager(Context context,
            NotificationStore<DownloadNotification> observable, boolean cacheMode) {
        super(observable);
        this.cacheObservable = observable;
        this.context = context;
        this.cacheMode = cacheMode;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new DownloadNotification(this.context, 1, "", "");
        AppLog.debug("cachedd constructor cached " + cacheMode);
    }

    public static void initInstances(Context context) {
        createInstance(context);
        createSilentInstance(context);
    }

    /**
     * Injects the two fields lazily through the application's component, then subscribes
     * dismissNotification. Cache-mode callbacks call it on every start, progress and error event,
     * and each call runs subscribeWithHandlers again.
     */
    private void registerCallback() {
        if (eventBus == null || downloadStateStore == null) {
            GaltetroApplication.instance.getAppComponent().inject(this);
        }
        downloadStateStore.subscribeWithHandlers(keepVisible -> dismissNotification(keepVisible));
    }

    /**
     * Synchronized on the class so concurrent initInstances calls create only one visible manager;
     * later calls keep the first Context.
     */
    private synchronized static void createInstance(Context context) {
        if (instance == null) {
            instance = new DownloadCacheManager(
                    context, new NotificationStore<>(), false);
        }
    }

    /**
     * Same guard as createInstance, for the cache-mode manager.
     */
    private synchronized static void createSilentInstance(Context context) {
        if (silentInstance == null) {
            silentInstance = new DownloadCacheManager(
                    context, new NotificationStore<>(), true);
        }
    }

    @Override
    protected BaseNotificationItem createNotification(BaseDownloadTask item) {
        synchronized (DownloadCacheManager.class) {
            activeDownloads.put(item.getId(), item);
        }

        updateNotificationTitle(item.getId());
        if (cacheMode && notification != null) {
            cacheObservable.cancel(notification.getNotificationId());
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerCallback();
                }
            }, 100);
        }
        return notification;
    }

    /**
     * Updates the notification title, or cancels all notifications when no download is active.
     */
    @Override
    public void updateNotification(BaseDownloadTask item) {
        try {
            if (!isIgnored(item)) {
                // With no active task everything in the store is cancelled; otherwise the first
                // key of the HashMap, whose order is unspecified, picks the task used for the
                // title.
                if (activeDownloads.size() == 0) {
                    cacheObservable.cancelAll();
                } else {
                    int id;
                    synchronized (DownloadCacheManager.class) {
                        id = activeDownloads.keySet().iterator().next();
                    }
                    updateNotificationTitle(id);
                }
            }
        } catch (Exception e) {
            Logger.d(e);
        }
    }

    @Override
    public void cancelNotification(BaseDownloadTask item) {
        // Check if a download item match the filters before display its notification
        if (!isIgnored(item)) {
            // Refreshes notification id 1 with the task status rather than removing it.
            cacheObservable.refresh(1, item.getStatus());
        }
    }

    /**
     * Displays or updates the notification with the combined progress of all active downloads.
     */
    @Override
    public void onProgress(BaseDownloadTask item, int progress, int finalProgress) {
        // Check if a download item match the filters before display its notification
        if (isIgnored(item)) {
            return;
        }

        // A download whose audio is already cached gets no visible progress: the notification is
        // cancelled and the event is dropped.
        AudioDownload download = findDownload(item.getId());
        if (download != null && download.getAudio() != null && download.getAudio().isCached()) {
            if (notification != null) {
                cacheObservable.cancel(notification.getNotificationId());
            }
            return;
        }

        // The task is put back first, so it counts again even after paused removed it.
        synchronized (DownloadCacheManager.class) {
            activeDownloads.put(item.getId(), item);
        }
        // The incoming values are replaced by sums over all active tasks; tasks at 30 of 100 and
        // 50 of 200 bytes make the notification show 80 of 300.
        int aux = 0;
        int final_aux = 0;
        synchronized (DownloadCacheManager.class) {
            for (BaseDownloadTask auxItem : activeDownloads.values()) {
                aux += auxItem.getSmallFileSoFarBytes();
                final_aux += auxItem.getSmallFileTotalBytes();
            }
        }
        progress = aux;
        finalProgress = final_aux;
        cacheObservable.updateProgress(1, progress, finalProgress);
        notificationManager.cancel(479);
    }

    private void updateNotificationTitle(int id) {
        try {
            String notificationTitle;
            String notificationText = "";
            AudioDownload download = findDownload(id);

            // More than one active task, or no row for this id, gives the plural count title, with
            // the count filled in; a single known task shows its audio title. In both cases the
            // podcast title is recorded whenever the row exists.
            if (download == null || activeDownloads.size() > 1) {
                notificationTitle = context.getResources().getQuantityString(
                        R.plurals.download_notification_title,
                        activeDownloads.size(),
                        activeDownloads.size()
                );

                if (download != null) {
                    synchronized (DownloadCacheManager.class) {
                        downloadTitles.put(id, download.getAudio().getPodcasttitle());
                    }
                }
            } else {
                notificationTitle = download.getAudio().getTitle();
                synchronized (DownloadCacheManager.class) {
                    downloadTitles.put(id, download.getAudio().getPodcasttitle());
                }
            }

            // Joins every recorded podcast title with " / ", so titles A and B give "A / B";
            // HashMap order decides the sequence.
            int i = 0;

            synchronized (DownloadCacheManager.class) {
                for (String title : downloadTitles.values()) {
                    if (i > 0) {
                        notificationText += " / ";
                    }
                    i++;
                    notificationText += title;
                }
            }

            if (notification != null) {
                notification.setTitle(notificationTitle);
                notification.setText(notificationText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the AudioDownload row whose downloadId column equals the task id; callers treat
     * null as no matching row.
     */
    private AudioDownload findDownload(long id) {
        return new Select()
                .from(AudioDownload.class)
                .where("downloadId =?", id)
                .executeSingle();
    }

    /**
     * Throws until initInstances has run.
     */
    public static DownloadCacheManager getInstance() {
        if (instance == null) {
            throw new RuntimeException();
        }

        return instance;
    }

    /**
     * Creates a separate cache-mode manager with its own store; it is kept in neither instance nor
     * silentInstance.
     */
    public static DownloadCacheManager newInstance(Context context) {
        return new DownloadCacheManager(context, new NotificationStore<>(), true);
    }

    @Override
    protected void completed(BaseDownloadTask item) {
        // The task leaves both maps before anything else, so later title and progress updates no
        // longer count it.
        synchronized (DownloadCacheManager.class) {
            activeDownloads.remove(item.getId());
            downloadTitles.remove(item.getId());
        }
        AudioDownload download = findDownload(item.getId());
        if (download != null && download.getAudio() != null) {
            // Hands the finished file path to a DownloadTask job and reports the finish to
            // CrashReporter as an exception.
            GaltetroJobManager.getInstance(context).addJob(new DownloadTask(context, download.getAudio(), item.getPath(), 8));
            CrashReporter.report(new Exception("Audio " + download.getAudio().getId() + " descargado con motor alternativo"));
        }

        // Only cache-mode managers, and only for downloads not marked auto, ask the play queue to
        // recheck low-data downloads.
        if (cacheMode) {
            if (download != null && !download.isAuto()) {
                PlayQueueManager.getInstance(context).checkLowDataDownloads();
            }
        }
        super.completed(item);
    }

    @Override
    protected void started(BaseDownloadTask item) {
        super.started(item);
        // eventBus must be injected before the START_DOWNLOAD event below is posted, because only
        // the component sets it.
        if (eventBus == null || downloadStateStore == null) {
            GaltetroApplication.instance.getAppComponent().inject(this);
        }
        if (cacheMode) {
            registerCallback();
        }

        AudioDownload download = findDownload(item.getId());
        if (download != null && download.getAudio() != null && download.shouldSendFinishEvent()) {
            eventBus.execute(new StoreEventCase.EventHolder(
                    new StoreEvent.Builder(GaltetroEventType.START_DOWNLOAD).forDownload(download)));
        }
    }

    @Override
    protected void error(BaseDownloadTask item, Throwable e) {
        e.printStackTrace();
        // Runs under the class lock. When isListenWifi is true and the audio was cached, the file
        // and its .temp companion are deleted, the audio is reset to ONLINE and not cached, and
        // the AudioDownload row is deleted; in every case the task then leaves both maps.
        synchronized (DownloadCacheManager.class) {
            if (cacheMode) {
                registerCallback();
            }
            // A new UserPreferences is built on each error instead of using an injected one.
            UserPreferences prefs = new UserPreferences(context, new Gson());
            if (prefs.isListenWifi()) {
                //cancel download
                AudioDownload download = findDownload(item.getId());
                if (download != null && download.getAudio() != null && download.getAudio().isCached()) {
                    if (!TextUtils.isEmpty(download.getFile())) {
                        if (new File(download.getFile()).exists())
                            new File(download.getFile()).delete();
                        File temp = new File(download.getFile() + ".temp");
                        if (temp.exists())
                            temp.delete();
                    }

                    Audio audio = download.getAudio();
                    audio.setCached(false);
                    audio.setStatus(Audio.Status.ONLINE);
                    audio.save();

                    download.delete();
                }
            }
            try {
                activeDownloads.remove(item.getId());
                downloadTitles.remove(item.getId());
            } catch (Exception exception) {
                Logger.d(exception);
            }
        }
        super.error(item, e);
    }

    @Override
    protected void paused(BaseDownloadTask item, int progress, int finalProgress) {
        // Paused tasks leave both maps, so they drop out of the title and the combined progress
        // until onProgress puts them back.
        synchronized (DownloadCacheManager.class) {
            activeDownloads.remove(item.getId());
            downloadTitles.remove(item.getId());
        }
        super.paused(item, progress, finalProgress);
    }

    @Override
    protected void progress(BaseDownloadTask item, int progress, int finalProgress) {
        super.progress(item, progress, finalProgress);
        if (cacheMode) {
            registerCallback();
        }

        // Percent of bytes, so 2500 of 10000 gives 25. A zero total gives NaN or infinity, which
        // Math.round turns into 0 or Integer.MAX_VALUE, and the range check below drops the
        // latter.
        int percent = Math.round((((float) progress / finalProgress) * 100));
        AudioDownload download = findDownload(item.getId());
        // Persists only when the percent rises above the stored value and more than 1000 ms have
        // passed since the last persisted update of any task.
        if (download != null && percent > download.getProgress() && percent >= 0 && percent <= 100
                && (lastProgressTime == 0 || new Date().getTime() - lastProgressTime > 1000)) {
            lastProgressTime = new Date().getTime();
            // An audio that is not cached ends cache mode for good: a new notification replaces
            // the shared one and notify shows it.
            if (download.getAudio() != null && !download.getAudio().isCached() && cacheMode) {
                cacheMode = false;
                Writter.get(GaltetroApplication.instance).write("cachedd", "recuperando notiff");
                notification = new DownloadNotification(context, 1, "", "");
                notify(item);
            }
            if (percent != download.getProgress()) {
                try {
                    download.setProgress(percent);
                    download.save();
                } catch (Exception e) {
                    Logger.d(e);
                }
            }
            if (download.getAudio() != null && percent != download.getAudio().getProgress()) {
                download.getAudio().setProgress(percent);
                // The audio's progress is saved through AudioPersister.saveWithRetry, unlike the
                // download row, which uses a plain save.
                AudioPersister.saveWithRetry(download.getAudio());
            }
            AppUtils.notifyContentProviders(context);
        }

        // The change event is posted on every callback, even when the throttle skipped the
        // database writes.
        if (download != null && download.getAudio() != null) {
            DownloadChangedEvent downloadEvent = new DownloadChangedEvent(download.getAudio(), download.getAudio().getStatus());
            EventBus.getDefault().post(downloadEvent);
        }
    }
}
