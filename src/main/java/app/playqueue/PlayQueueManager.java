package app.playqueue;

import android.content.Context;
import android.text.TextUtils;

import kotlin.jvm.functions.Function1;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.amplitude.data.model.PlayAuthor;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.GetNextAudiosJob;
import com.galtetro.app.downloader.DownloadChangedEvent;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.AudioListened;
import com.galtetro.app.model.AudioQueue;
import com.galtetro.app.model.PlaylistEvent;
import com.galtetro.app.model.PlaylistType;
import com.galtetro.app.model.Priority;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.player.Action;
import com.galtetro.app.player.PlayerState;
import com.galtetro.app.service.PlayerService;
import com.galtetro.app.util.AppLog;
import com.galtetro.app.util.AppUtils;
import com.galtetro.core.user.UserPreferences;

import app.teltalor.LaunchIxriDorUseCase;

import androidx.core.util.Pair;

import app.download3.DownloadController;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import app.jobs.BaseJob;

import de.greenrobot.event.EventBus;

import app.playback3.DeleteQueueAudioJob;
import app.playback3.EnqueueAudiosJob;
import app.playback3.PlaybackStatus;
import app.playback3.PlayerManager;

import playlist.PlaylistSaveUseCase;

import kotlin.Unit;

import app.di.injection.AudioQueueRepository;

import app.audio.download.AudioDownloadRepository;

import app.audio.usecase.AudioListenedUseCase;

/**
 * Play queue manager
 *
 */
public class PlayQueueManager implements QueueCallback {
    private static PlayQueueManager instance;
    private ArrayList<Audio> audios;
    /**
     * Keyed by audio id. An entry is written for each audio put into the queue, removed in
     * removeAudio, and cleared in onQueueStart.
     */
    private HashMap<Long, Boolean> autoDownloadFlags;
    private PlaylistType playlistType;
    /**
     * -1 means no current audio. Valid values run from 0 to size - 1.
     */
    private int currentIndex;
    private Context context;
    @Inject
    PlayerManager autoQueueController;
    @Inject
    LaunchIxriDorUseCase autoQueueJob;
    @Inject
    PlaylistSaveUseCase queueUpdater;
    private BehaviorProcessor<List<Audio>> audioListProcessor;
    @Inject
    AudioQueueRepository cacheManager;

    @Inject
    UserPreferences userPreferences;

    @Inject
    AudioListenedUseCase listenedSubject;

    /**
     * Current audio subject.
     */
    public BehaviorSubject<Audio> currentAudioSubject = BehaviorSubject.create();

    /**
     * Num slots.
     */
    public static int numSlots = 4;

    /**
     * Max preload slots.
     */
    private static int maxPreloadSlots = 4;

    /**
     * Inits the instance.
     *
     * @param context Application context
     */
    private static synchronized void initInstance(Context context) {
        if (instance == null) {
            instance = new PlayQueueManager(context);
        }
    }

    /**
     * Audio download repository.
     */
    @Inject
    AudioDownloadRepository audioRepository;


    /**
     * Constructor
     *
     * @param context Application context
     */
    private PlayQueueManager(Context context) {
        GaltetroApplication.Companion.getAppComponent().inject(this);
        audioListProcessor = BehaviorProcessor.create();
        audios = new ArrayList<>();
        playlistType = PlaylistType.PLAYLIST_MANUAL;
        autoDownloadFlags = new HashMap<>();
        // Only the application context is kept, so the singleton holds no shorter-lived context.
        this.context = context.getApplicationContext();
        currentIndex = -1;
        // Initial playlist is empty, so we notify that
        notifyPlaylistChanged();
        // Passes this manager as the callback of the restore job.
        enqueueAutoQueueJob();
        EventBus.getDefault().register(this);
    }

    /**
     * Updates the media session after the playlist changed.
     */
    public void updateMediaSession() {
        logging.Logger.log("TST: Auto Queue -- from  from  PlayList updateMediaSession (playlist changed)");
        PlayerManager.getInstance(context).setAutoPlayEnabled(context,
                userPreferences.getUseWebpImages());
    }

    /**
     * Update auto queue slots.
     */
    public void updateAutoQueueSlots() {
        queueUpdater.setPlaylist(audios).execute();
    }

    private void enqueueAutoQueueJob() {
        QueueRestoreJob job = new QueueRestoreJob(context, this);
        GaltetroJobManager.getInstance(context).addJob(job);
    }


    /**
     * Adds the audio.
     *
     * @param audio         the audio
     * @param saveandNotify the save andnotify
     * @param autoDownload  the auto download
     * @param autoplay      the autoplay
     * @param atNext        the at next
     * @return the integer
     */
    public int addAudio(Audio audio, boolean saveandNotify, boolean autoDownload, Long autoplay,
                        boolean atNext) {
        return addAudio(audio, saveandNotify, autoDownload, autoplay, atNext, true, false);
    }

    /**
     * Adds the audio.
     *
     * @param audio         the audio
     * @param saveandNotify clears the queue before adding
     * @param autoDownload  the auto download
     * @param autoplay      the autoplay
     * @param atNext        the at next
     * @param manual        the manual
     * @param onlySaveAudio the boolean for only save audio
     * @return The position at list
     */
    public int addAudio(Audio audio, boolean saveandNotify, boolean autoDownload, Long autoplay,
                         boolean atNext, boolean manual, boolean onlySaveAudio) {
        logging.Logger.log("addAudio playListType:%s", playlistType);
        // Clears the whole queue (the index becomes -1) and then sets 0, so the added audio
        // becomes the current one.
        if (saveandNotify) {
            onQueueStart();
            currentIndex = 0;
        }

        if (onlySaveAudio) {
            currentIndex = 0;
        }

        // Lookup uses Audio.equals. An audio already queued is not added again, and its existing
        // position is returned.
        int position = audios.indexOf(audio);
        logging.Logger.log("addAudio (Not in the list) audio:%s", audio);
        logging.Logger.log("BEFORE addAudio audio:%s", audio);
        logging.Logger.log("BEFORE addAudio playList:%s", audios);
        // The queue is marked automatic only for an audio already queued in a queue where every
        // entry is continuous. Otherwise a manual add switches the type to manual.
        if (allContinuous(audios) && position >= 0) {
            playlistType = PlaylistType.PLAYLIST_AUTOMATIC;
        } else if (manual) {
            playlistType = PlaylistType.PLAYLIST_MANUAL;
        }

        logging.Logger.log("AFTER addAudio playListType:%s", playlistType);

        if (position < 0) {
            synchronized (PlayQueueManager.class) {
                if (atNext) {
                    // Inserts right after the current audio while that index is valid for add(int,
                    // E). Example: size 3, current 1 inserts at 2. With currentIndex -1 it inserts
                    // at 0.
                    if (audios.size() >= currentIndex + 1) {
                        audios.add(currentIndex + 1, audio);
                    } else {
                        audios.add(audio);
                    }
                } else {
                    audios.add(audio);
                }
                autoDownloadFlags.put(audio.getId(), autoDownload);
                position = audios.indexOf(audio);
            }
            // Scheduled only for a new audio, with the live list and flag map rather than copies.
            EnqueueAudiosJob job = new EnqueueAudiosJob(context, audios, cacheManager, position,
                    saveandNotify, autoDownloadFlags,
                    autoplay);
            GaltetroJobManager.getInstance(context).addJob(job);
        }
        AppUtils.notifyContentProviders(context);
        updateMediaSession();
        // The get is in range because the audio was either already queued or has just been added.
        if (onlySaveAudio && currentIndex >= 0) {
            currentAudioSubject.onNext(audios.get(currentIndex));
        }
        return position;
    }

    /**
     * Adds the audio.
     *
     * @param audio         The audio
     * @param saveandNotify Save and notify
     * @param autoDownload  The boolean for autodownload
     * @param autoplay      The autoplay
     * @param atNext        The at next
     * @param onlySaveAudio The boolean for only save audio
     * @return The index from the added audio
     */
    public int addAudioWithFlag(Audio audio, boolean saveandNotify, boolean autoDownload, Long autoplay,
                                boolean atNext, boolean onlySaveAudio) {
        return addAudio(audio, saveandNotify, autoDownload, autoplay, atNext, true, onlySaveAudio);
    }

    /**
     * Loads more audios after the given one for continuous playback.
     *
     * @param audio the audio
     */
    public void loadNextAudios(Audio audio) {
        // Old mode marks the queue automatic immediately, before the asynchronous auto-download
        // check finishes. Errors from that check are dropped.
        if (audio != null && !userPreferences.isNewIxriDorAbTest()) {
            logging.Logger.log("loadMoreAudios playListType:%s", playlistType);
            playlistType = PlaylistType.PLAYLIST_AUTOMATIC;
            logging.Logger.log("AFTER loadMoreAudios playListType:%s", playlistType);
            if (audio.isLocked(context)) {
                new UserPreferences(context, new Gson()).setPodcastSupportPopupPendingToShow(audio.getPodcastid());
            }
            audio.isAutoDownloaded().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(auto -> {
                continueAfterAutoDownloadCheck(audio, auto);
            }, throwable -> {
                ignoreLoadMoreError(throwable);
            });
        } else if (audio != null && userPreferences.isNewIxriDorAbTest()
                && userPreferences.isIxriDorEnabled(context)) {
            // New mode: an uncached audio launches continuous playback, while a cached one ends an
            // active auto queue.
            if (!audio.isCached()) {
                autoQueueJob.execute();
            } else if (hasContinuousAudios()) {
                logging.Logger.log("End of AUTOMATIC QUEUE");
                resetAutomaticQueue();
            }
        }
    }

    /**
     * A downloaded, uncached, non-auto audio is refilled from local downloads. Wifi asks the
     * server. Otherwise loadMoreAudios applies its own fallbacks.
     */
    private void continueAfterAutoDownloadCheck(Audio audio, Boolean auto) throws Exception {
        if (!audio.isCached() && audio.getStatus() == Audio.Status.DOWNLOADED && !auto) {
            logging.Logger.log("Con.Playback: loadMoreAudios DOWNLOADED ");
            loadMoreAudios(audio);
        } else if (AppUtils.isWifiConnected(context)) {
            // Defaults to false for audios without a stored flag.
            boolean autoDownload = autoDownloadFlags != null && autoDownloadFlags.containsKey(audio.getId()) ?
                    autoDownloadFlags.get(audio.getId()) : false;
            logging.Logger.log("Con.Playback: loadMoreAudios checkAudiosDownloaded ");
            GetNextAudiosJob job = new GetNextAudiosJob(context, audio, autoDownload);
            GaltetroJobManager.getInstance(context).addJob(job);
        } else {
            loadMoreAudios(audio);
            logging.Logger.log("Con.Playback: loadMoreAudios checkAudiosDownloaded no wifi");
        }
    }

    private static void ignoreLoadMoreError(Throwable throwable) throws Exception { }

    /**
     * Adds the audios and starts playback.
     *
     * @param audioList    the audio list
     * @param autoDownload the auto download
     * @param isLocked     if audio was locked
     */
    public void addAudios(List<Audio> audioList, boolean autoDownload, boolean isLocked) {
        addAudios(audioList, true, autoDownload, true, null, isLocked);
    }

    /**
     * Notify playlist changed.
     */
    public void notifyPlaylistChanged() {
        // Emits the live list object rather than a copy, so subscribers see later mutations.
        audioListProcessor.onNext(audios);
    }

    /**
     * Adds the audios.
     *
     * @param audioList     the audio list
     * @param startPlayback the start playback
     * @param autoDownload  the auto download
     * @param isManual      the is manual
     * @param autoPlay      the auto play
     * @param isLocked      if audio was locked
     */
    public void addAudios(List<Audio> audioList, boolean startPlayback, boolean autoDownload, boolean isManual,
                          Long autoPlay, boolean isLocked) {
        synchronized (PlayQueueManager.class) {
            logging.Logger.log("addAudios playListType:%s", playlistType);
            logging.Logger.log("addAudios numAudios:%s automatic:%s", audioList.size(), allContinuous(audioList));
            logging.Logger.log("BEFORE addAudios audios:%s", audioList);
            boolean allExisting = true;
            for (Audio audio : audioList) {
                int position = audios.indexOf(audio);
                if (position < 0) {
                    allExisting = false;
                }
                if (position < 0) {
                    audios.add(audio);
                    autoDownloadFlags.put(audio.getId(), autoDownload);
                }
            }
            // When playback does not start here, auto downloads are checked relative to the
            // current index.
            if (!startPlayback) {
                DownloadController.INSTANCE.checkAutoDownloads(context, currentIndex);
            }
            logging.Logger.log("AFTER addAudios playList:%s", audios);
            // Automatic wins when the whole queue is continuous. Otherwise the type changes only
            // when something new was added.
            if (allContinuous(audios)) {
                playlistType = PlaylistType.PLAYLIST_AUTOMATIC;
            } else if (!allExisting) {
                playlistType = isManual ? PlaylistType.PLAYLIST_MANUAL : PlaylistType.PLAYLIST_SAVED;
            }
            logging.Logger.log("AFTER addAudios playListType:%s", playlistType);

        }
        EnqueueAudiosJob job =
                new EnqueueAudiosJob(context, audios, cacheManager, currentIndex, false,
                        autoDownloadFlags, autoPlay);
        GaltetroJobManager.getInstance(context).addJob(job);
        // Both paths skip prefetching. The manual path passes isLocked, which keeps a locked audio
        // from playing immediately. The other path does not change the playlist flag.
        if (startPlayback) {
            if (isManual) nextAudioWithSkip(true, isLocked);
            else nextAudioSimple(true);
        }
        EventBus.getDefault().post(Action.AUDIO_ADDED);
        updateMediaSession();

    }

    /**
     * Add audios and return if there had been new audios added to queue
     *
     * @param audioList    audios to be added to queue
     * @param autoDownload auto download
     * @param max          max audios to slice new list before enqueueing
     * @param isFromLock   if audio was locked
     * @return true if there are new audios, false otherwise
     */
    public boolean addAudiosAvoidDuplicate(List<Audio> audioList, boolean autoDownload, int max,
                                           boolean isFromLock) {
        // Already queued audios are filtered out before slicing, so max counts only new ones.
        // Example: 6 candidates, 2 already queued, max 4 gives the 4 new ones. max <= 0 means no
        // cap.
        audioList = filterNotQueued(audioList);
        logging.Logger.log("addAudiosAvoidDuplicate playListType:%s", playlistType);
        if (max > 0 && audioList.size() > max) audioList = audioList.subList(0, max);
        addAudios(audioList, autoDownload, isFromLock);
        // True only when at least one new audio was passed on. addAudios still runs, and starts
        // playback, with an empty list.
        return audioList.size() > 0;
    }


    /**
     * Refresh playlist.
     */
    public void refreshPlaylist() {
        notifyPlaylistChanged();
    }

    /**
     * Check low data downloads from the current position.
     */
    public void checkLowDataDownloads() {
        checkLowDataDownloads(currentIndexValue());
    }

    /**
     * Check low data downloads.
     *
     * @param pos the position
     */
    public void checkLowDataDownloads(int pos) {
        // Runs only in data-saving mode on wifi.
        if (new UserPreferences(context, new Gson()).isCurrentSavingData() &&
                AppUtils.isWifiConnected(context)) {
            PlayQueueManager queue = PlayQueueManager.getInstance(context);
            ArrayList<Audio> audios = queue.copyQueue();
            AppLog.debug("autooo Bajo consumo CHECK current position " + pos);
            // Downloads are checked after pos. checkAutoDownloads still receives the original pos.
            pos = pos + 1;
            if (pos < audios.size()) {
                for (int i = pos; i < audios.size(); i++) {
                    synchronized (PlayQueueManager.class) {
                        if (i < audios.size()) {
                            Audio next = audios.get(i);
                        }
                    }
                }
                DownloadController.INSTANCE.checkAutoDownloads(context, pos - 1);
            }
        }
    }

    /**
     * Adds downloaded audios after the given one, or requests the next audios.
     *
     * @param audio the audio
     */
    private void loadMoreAudios(Audio audio) {
        // get downloaded audios excluding the current and set continuous playback flag
        audioRepository.getDownloadedAudiosExcept(audio).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadedAudios -> addDownloadedOrRequestMore(audio, downloadedAudios),
                        throwable -> ignoreLoadMoreError(throwable));
    }

    private void addDownloadedOrRequestMore(Audio audio, List<Audio> downloadedAudios) {
        boolean userSupportsPodcast = audio.isLocked(context);
        if (downloadedAudios.size() > 0) {
            // Add same podcastid audios, else the other downloaded ones
            List<Audio> sameAudios = new LinkedList<>();
            List<Audio> otherAudios = new LinkedList<>();
            for (Audio a : downloadedAudios) {
                // Every downloaded candidate is marked as continuous and AUTO_QUEUE before the
                // split, which makes allContinuous count them once queued.
                a.setFromIxriDor();
                a.setPlayAuthor(PlayAuthor.AUTO_QUEUE);
                if (a.getPodcastid() == audio.getPodcastid()) sameAudios.add(a);
                else otherAudios.add(a);
            }
            // same audios first
            if (sameAudios.size() > 0) {
                List<Audio> sameDayAudios = new LinkedList<>();
                for (Audio a : sameAudios) {
                    // Upload timestamps are multiplied by 1000L, turning seconds into milliseconds
                    // in long arithmetic. Example: 1,700,000,000 becomes 1,700,000,000,000, which
                    // does not fit in an int.
                    if (AppUtils.isSameDay((audio.getUplodateTimestamp() * 1000L), (a.getUplodateTimestamp() * 1000L))) {
                        sameDayAudios.add(a);
                    }
                }
                if (sameDayAudios.size() > 0) {
                    addAudiosAvoidDuplicate(sortByUpload(sameDayAudios, true), false, maxPreloadSlots, userSupportsPodcast);
                } else {
                    addAudiosAvoidDuplicate(sortByUpload(sameAudios, false), false, maxPreloadSlots, userSupportsPodcast);
                }
            } else {
                addAudiosAvoidDuplicate(sortByUpload(otherAudios, false), false, maxPreloadSlots, userSupportsPodcast);
            }
        } else if (AppUtils.isWifiConnected(context) && autoDownloadFlags != null) {
            boolean autoDownload = autoDownloadFlags.containsKey(audio.getId()) ?
                    autoDownloadFlags.get(audio.getId()) : false;
            GetNextAudiosJob job = new GetNextAudiosJob(context, audio, autoDownload);
            GaltetroJobManager.getInstance(context).addJob(job);
        } else if (!new UserPreferences(context, new Gson()).isListenWifi()) {
            PlaybackStatus playbackStatus = new PlaybackStatus(audio.getId(),
                    PlayerState.LISTEN_WIFI_PLAYLIST);
            EventBus.getDefault().post(playbackStatus);
        }
    }

    /**
     * Sorts in place and returns the same list.
     */
    private List<Audio> sortByUpload(List<Audio> audioList, boolean oldestFirst) {
        Collections.sort(audioList, new UploadComparator(oldestFirst));
        return audioList;
    }

    /**
     * Checks whether there are downloaded audios other than the given one.
     *
     * @param audio the audio
     * @return true if there are downloaded audios
     */
    public synchronized boolean hasDownloadedAudios(Audio audio) {
        // Blocks until the repository answers. This method locks the instance, not the class.
        return !audioRepository.getDownloadedAudiosExcept(audio).blockingGet().isEmpty();
    }

    /**
     * Observe current audio.
     * @param listener The listener
     * @return The disposable
     */
    public Disposable observeCurrentAudio(Function1<Audio, Unit> listener) {
        // The listener runs on the main thread. A new subscriber immediately gets the latest
        // current audio.
        return currentAudioSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(audio -> listener.invoke(audio));
    }


    /**
     * Remove audio.
     *
     * @param audio         the audio
     * @param shouldPlayNow passed on when the next audio is played
     * @return true if audio was removed, false otherwise.
     */
    public boolean removeAudio(Audio audio, boolean shouldPlayNow) {
        if (audios == null) {
            return false;
        }

        int compareSize;
        boolean nextAudios;
        boolean removed;
        synchronized (PlayQueueManager.class) {
            // Store audio index
            int position = audios.indexOf(audio);
            nextAudios = hasNextAudio();
            removed = audios.remove(audio);

            if (removed) {
                // if audio was current reposition current
                if (position == this.currentIndex && nextAudios) {
                    // we have reduced the size so we need to reduce the current
                    currentIndex = currentIndex - 1;
                    if (audio.isLocked(context)) {
                        new UserPreferences(context, new Gson()).setPodcastSupportPopupPendingToShow(audio.getPodcastid());
                    }
                    advanceToNext(false, shouldPlayNow, true,
                            audio.isLocked(context));
                } else if (position < currentIndex) {
                    // Reduce position because we removed already audio
                    currentIndex = currentIndex - 1;
                }
            }

            // delete also the extra autodownload data
            this.autoDownloadFlags.remove(audio.getId());
            compareSize = audios.size();
            // The auto-download state is read on the io thread and handled on the main thread. An
            // auto audio goes to enqueueCachedDownloadJob. Errors are dropped.
            audio.isAutoDownloaded().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(auto -> {
                cacheAfterRemove(audio, auto);
            }, throwable -> {
                ignoreRemoveError(throwable);
            });

        }

        EventBus.getDefault().post(Action.AUDIO_DELETED);

        // Also covers removing the only audio: the index stays 0 but the size becomes 0.
        if (currentIndex < 0 || compareSize == 0) {
            // No audios left, send close and notify the empty playlist
            PlayerService.Companion.executeAudioAction(context, Action.CLOSE);
            EventBus.getDefault().post(PlaylistEvent.PLAYLIST_EMPTY);
        }

        // Delete from database
        DeleteQueueAudioJob job = new DeleteQueueAudioJob(context,
                audio.getId());
        GaltetroJobManager.getInstance(context).addJob(job);

        updateMediaSession();
        notifyPlaylistChanged();
        return removed;
    }

    private static void ignoreRemoveError(Throwable throwable) throws Exception { }

    private void cacheAfterRemove(Audio audio, Boolean auto) throws Exception {
        if (auto && audio != null) {
            DownloadController.INSTANCE.enqueueCachedDownloadJob(context, audio);
        }
    }

    /**
     * Removes an audio from the playlist.
     * @param audio the audio
     * @return true if audio was removed, false otherwise.
     */
    public boolean removeAudio(Audio audio) {
        // Same as removeAudio(audio, true).
        return removeAudio(audio, true);
    }

    /**
     * Peek next audio.
     *
     * @return the audio
     */
    public Audio peekNextAudio() {
        if (audios == null) {
            return null;
        }
        if (hasNextAudio()) {
            return audios.get(currentIndex + 1);
        }
        return null;
    }

    /**
     * Updates playback progress for given audio
     */
    public void updatePlayback(Audio audio) {
        for (int i = 0; i < audios.size(); i++) {
            Audio audioInList = audios.get(i);
            // Matches by id value and updates every matching entry.
            if (audioInList.getId().equals(audio.getId())) {
                audios.get(i).setPlayPosition(audio.getPlayPosition());
                audios.get(i).setPlayProgress(audio.getPlayProgress());
            }
        }
    }

    /**
     * Filter not queued.
     */
    public List<Audio> filterNotQueued(List<Audio> filteredAudios) {
        List<Audio> result = new ArrayList<>();
        for (Audio a : filteredAudios) {
            // Uses Audio.equals and keeps the input order.
            if (!audios.contains(a)) result.add(a);
        }
        return result;
    }

    /**
     * Checks whether the playlist should remain or be recreated for the new audios.
     *
     * @param newAudios the new audios
     */
    public Pair<Boolean, Boolean> checkPlaylistChange(List<Audio> newAudios) {
        // For saved or automatic queues the pair is (all already queued, at least one new), which
        // are always opposites. Example: 3 new with 1 missing gives (false, true). Manual queues
        // always get (true, true).
        int newCount = newAudios.size();
        boolean shouldPlaylistRemain = true;
        for (Audio audio : newAudios) {
            if (audios.indexOf(audio) < 0) {
                // not found, decrement the count of queued audios
                newCount--;
                // not found means not all elements are the same
                shouldPlaylistRemain = false;
            }
        }
        if (playlistType == PlaylistType.PLAYLIST_SAVED ||
                playlistType == PlaylistType.PLAYLIST_AUTOMATIC) {
            boolean shouldPlaylistBeRecreated = newCount < newAudios.size();
            logging.Logger.log("shouldRemainPlaylist %s  shouldRecreatePlaylist %s previous list type %s",
                    shouldPlaylistRemain, shouldPlaylistBeRecreated, playlistType);
            return new Pair<>(shouldPlaylistRemain, shouldPlaylistBeRecreated);
        }
        // if current list is manual
        return new Pair<>(true, true);
    }

    /**
     * Observes current play list as flowable
     */
    public Flowable<List<Audio>> audioListFlowable() {
        // Slow subscribers get only the newest list. The processor replays the last emitted list
        // to new subscribers.
        return audioListProcessor.onBackpressureLatest();
    }

    /**
     * Gets the instance.
     *
     * @param c the c
     * @return the play queue
     */
    public static PlayQueueManager getInstance(Context c) {
        // The context matters only on the first call, which creates the instance.
        initInstance(c);
        return instance;
    }

    /**
     * Gets the play queue.
     *
     * @param c the c
     * @return the play queue
     */
    public static PlayQueueManager getQueue(Context c) {
        return getInstance(c);
    }


    /**
     * True only with at least two entries, all continuous. Examples: [cont] gives false, [cont,
     * cont] gives true, [cont, manual] gives false.
     */
    private boolean allContinuous(List<Audio> audioList) {
        boolean isContinuous = false;
        int continuousSize = 0;
        if (audioList != null && audioList.size() > 0) {
            for (Audio element : audioList) {
                if (element.isFromIxriDor()) {
                    continuousSize++;
                }
            }
        }
        if (continuousSize == audioList.size() && continuousSize > 1) {
            isContinuous = true;
        }
        return isContinuous;
    }

    /**
     * Checks whether the queue holds audios from continuous playback
     *
     * @return true if current queue is a continuous playback queue, false otherwise
     */
    private boolean hasContinuousAudios() {
        boolean result = false;
        int numContinuousAudios = 0;
        if (audios != null && audios.size() > 0) {
            for (Audio element : audios) {
                if (element.isFromIxriDor()) {
                    numContinuousAudios++;
                }
            }
        }

        // Important: we need to control that
        // if more than one auto audios -> obviously automatic queue
        // if just one and it's audio is not auto (previous user audio in the middle of an auto queue) -> also automatic
        if (numContinuousAudios > 1 || (numContinuousAudios == 1 && !audios.get(0).isFromIxriDor())) {
            result = true;
        }
        return result;
    }


    /**
     * Play audio.
     *
     * @param audio the audio
     */
    public void playAudio(Audio audio) {
        playAudioInternal(audio, false, null);
    }

    public void playAudioAs(Audio audio, PlayAuthor playAuthor) {
        playAudioInternal(audio, false, playAuthor);
    }

    /**
     * Clear the queue while playing automatic audios
     */
    public void resetAutomaticQueue() {
        // If automatic, keep only the current audio
        if (hasContinuousAudios()) {
            // Replaces the list object instead of clearing it, so lists already emitted keep their
            // contents. The flag map is not trimmed.
            ArrayList<Audio> onlyCurrentList = new ArrayList<>();
            if (currentAudio() != null) onlyCurrentList.add(currentAudio());
            for (Audio removedAudio : audios) {
                if (!onlyCurrentList.contains(removedAudio)) {
                    GaltetroJobManager.getInstance(context).addJob(
                            new DeleteQueueAudioJob(context, removedAudio.getId()));
                }
            }
            audios = onlyCurrentList;
            currentIndex = 0;
            notifyPlaylistChanged();
        }
    }

    public void playAudioInternal(Audio audio, boolean deleteCache, PlayAuthor playAuthor) {
        logging.Logger.log("playAudio  audio:%s", audio);
        // A queued audio is played without the list check, then prefetched around its position,
        // with the low-data check only if it is auto-downloaded. An unqueued audio switches the
        // queue to manual and is played with checkInList true.
        int position = audios.indexOf(audio);
        if (position > -1) {
            playWithOptions(audio, deleteCache, false, true, true, playAuthor);
            prefetchAudios(position);
            audio.isAutoDownloaded().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(auto -> {
                checkLowDataDownload(position, auto);
            }, throwable -> {
                ignorePlayError(throwable);
            });
        } else {
            logging.Logger.log("playAudio NOT IN QUEUE playListType:%s", playlistType);
            playlistType = PlaylistType.PLAYLIST_MANUAL;
            logging.Logger.log("AFTER playAudio NOT IN QUEUE playListType:%s", playlistType);
            playWithOptions(audio, deleteCache, true, true, true, playAuthor);
        }
    }

    private static void ignorePlayError(Throwable throwable) throws Exception { }

    private void checkLowDataDownload(int position, Boolean auto) throws Exception {
        if (auto) {
            AppLog.debug("autooo se va a comprobar si hay que descargar otros audios por bajo consumo");
            checkLowDataDownloads(position);
        }
    }

    /**
     * Play with options.
     *
     * @param audio         the audio
     * @param deleteCache   the delete cache
     * @param checkInList   the check in list
     * @param shouldPlayNow the should play now
     * @param changePlaylist the change playlist
     */
    private void playWithOptions(Audio audio, boolean deleteCache, boolean checkInList,
                                 boolean shouldPlayNow,
                                 boolean changePlaylist, PlayAuthor playAuthor) {
        enqueuePlayJob(audio, deleteCache, checkInList, false, false, shouldPlayNow, changePlaylist,
                playAuthor);

    }

    /**
     * Check slots for auto download
     */
    public Single<Integer> countDownloadSlots(int toLook) {
        return Single.fromCallable(() -> computeDownloadSlots(toLook));
    }

    private Integer computeDownloadSlots(int toLook) throws Exception {
        // Slot count starts at numSlots. The audio at toLook adds one if its download is auto, and
        // the loop then subtracts one for every auto download from toLook (inclusive) to the end,
        // so toLook's own entry nets to zero. Example: numSlots 4, toLook 1, queue [a, b(auto),
        // c(auto), d] gives 4 + 1 - 2 = 3.
        int localSize = numSlots;
        // check next audio in the queue
        if (toLook < audios.size()) {
            try {
                Audio next = audios.get(toLook);
                if (next != null) {
                    AudioDownload download = AudioDownload.getDownloadFromAudio(next);
                    if (download != null && download.isAuto()) {
                        localSize++;
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        int i = 0;
        // The loop runs only when at least two audios start at toLook. If toLook is the last
        // auto-downloaded audio, the result is numSlots + 1. The count is clamped to 0 inside the
        // loop, so a negative value never survives.
        if (toLook + 1 < audios.size()) {
            for (i = toLook; i < audios.size(); i++) {
                Audio next = audios.get(i);
                AppLog.debug("autooo index " + i + " name " + next.getTitle() + " cached " + next.isCached());
                AudioDownload download = AudioDownload.getDownloadFromAudio(next);
                AppLog.debug("autooo linked donwload -> " + (download == null) + " auto " +
                        (download != null ? download.isAuto() : ""));
                if (download != null && download.isAuto()) {
                    localSize--;
                    AppLog.debug("autooo reduced numslots: " + localSize);
                }
                if (localSize < 0) localSize = 0;
            }
        }
        return localSize;
    }

    private static void ignoreCacheError(Throwable throwable) throws Exception { }

    private void cacheLater(Audio next, Boolean auto) throws Exception {
        if (auto) {
            DownloadController.INSTANCE.enqueueCachedDownloadJob(context, next);
        }
    }

    private static void ignorePrefetchError(Throwable throwable) throws Exception { }

    /**
     * Prefetch audios.
     *
     * @param posInList the pos in list
     */
    private void prefetchAudios(int posInList) {
        // Auto-downloaded audios before posInList, and from posInList + 4 onward, are passed to
        // enqueueCachedDownloadJob. The four positions starting at posInList are left alone.
        // Example: posInList 2, size 10 touches 0, 1 and 6 to 9.
        final int offset = posInList;
        Audio nextAuto;
        // audios before the given position
        if (audios != null && audios.size() > offset) {
            for (int i = 0; i < offset; i++) {
                Audio next;
                synchronized (PlayQueueManager.class) {
                    // Each element is read under the lock with a size check because the list may
                    // shrink between iterations.
                    next = audios.size() > i ? audios.get(i) : null;
                }
                if (next != null) {
                    next.isAutoDownloaded().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(auto -> {
                        cacheAfterPrefetch(next, auto);
                    }, throwable -> {
                        ignorePrefetchError(throwable);
                    });
                }
            }
            // now process the audios after the next four slots
            if (this.audios.size() > offset + 4) {
                for (int i = offset + 4; i < audios.size(); i++) {
                    synchronized (PlayQueueManager.class) {
                        nextAuto = audios.size() > i ? audios.get(i) : null;
                    }
                    if (nextAuto != null) {
                        // A final copy is needed for the lambda because nextAuto is reassigned on
                        // every iteration.
                        Audio finalNextAuto1 = nextAuto;
                        nextAuto.isAutoDownloaded().subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(auto -> {
                            cacheLater(finalNextAuto1, auto);
                        }, throwable -> {
                            ignoreCacheError(throwable);
                        });
                    }
                }
            }
        }
        // Runs even when the queue is not longer than posInList.
        updateAutoQueueSlots();
    }

    private void cacheAfterPrefetch(Audio next, Boolean auto) throws Exception {
        if (auto) {
            DownloadController.INSTANCE.enqueueCachedDownloadJob(context, next);
        }
    }

    /**
     * Clear playlist.
     */
    public Boolean clearPlaylist() {
        logging.Logger.log("clearPlayList playListType:%s", playlistType);
        // Memory is cleared synchronously, while the AudioQueue table is wiped later on the io
        // thread. Always returns true.
        onQueueStart();
        Single.fromCallable(() -> clearDatabaseQueue())
                .subscribeOn(Schedulers.io())
                .subscribe();
        return true;
    }

    private static Boolean clearDatabaseQueue() throws Exception {
        new Delete().from(AudioQueue.class).execute();
        return true;
    }

    public Single<Boolean> clearPlaylistAsync() {
        logging.Logger.log("clearPlaylistASYNC");
        // The type is set at call time, but clearing is deferred until subscription and then runs
        // on the main thread, with the result delivered on the main thread.
        playlistType = PlaylistType.PLAYLIST_MANUAL;
        return Single.defer(() -> clearAndGetResult())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private SingleSource clearAndGetResult() throws Exception {
        return Single.just(clearPlaylist());
    }

    /**
     * Replace audio and play it
     *
     * @param audio     audio to replace
     * @param deleteF   boolean to delete file or not
     * @param autoQueue the auto queue
     */
    public void replaceAudio(Audio audio, boolean deleteF, boolean autoQueue) {
        addAudioAtNext(audio, deleteF, false, autoQueue);
    }


    public void addAudioAtNext(Audio audio, boolean deleteFile, boolean autoAdd,
                               boolean autoQueue) {
        // Neither branch inserts into the list. A queued audio is played, prefetched and always
        // low-data checked. An unqueued one goes to the job with checkInList true.
        int position = audios.indexOf(audio);
        if (position > -1) {
            enqueuePlayJob(audio, deleteFile, false, autoAdd,
                    autoQueue, true, true, null);
            prefetchAudios(position);
            checkLowDataDownloads(position);
        } else {
            enqueuePlayJob(audio, deleteFile, true, autoAdd,
                    autoQueue, true, true, null);
        }
    }

    /**
     * Moves an audio to the second place of the playlist and plays it.
     *
     * @param audio the audio
     */
    public void moveAudioToFront(Audio audio) {
        int position = audios.indexOf(audio);
        // Index 0 and unqueued audios (-1) are not moved. Otherwise the audio goes to index 1 and
        // is then played through replaceAudio.
        if (position > 0) {
            if (audios.size() > 1) {
                switchItems(position, 1);
            }
        }
        replaceAudio(audio, false, false);
    }

    /**
     * Enqueue play job.
     *
     * @param audio         the audio
     * @param deleteCache   the delete cache
     * @param checkInList   the check in list
     * @param autoadd       the autoadd
     * @param autoQueue     the auto queue
     * @param shouldPlayNow the should play now
     * @param changePlaylist the change playlist
     */
    private void enqueuePlayJob(Audio audio, boolean deleteCache, boolean checkInList,
                                boolean autoadd, boolean autoQueue,
                                boolean shouldPlayNow,
                                boolean changePlaylist,
                                PlayAuthor playAuthor) {
        // The job is given this manager as its QueueCallback.
        AudioDownloadJob job = new AudioDownloadJob(context, audio, this, deleteCache, checkInList,
                autoadd, autoQueue, shouldPlayNow, changePlaylist, playAuthor);
        GaltetroJobManager.getInstance(context).addJob(job);
    }

    /**
     * Play audio next.
     *
     * @param audio the audio
     */
    public void playAudioNext(Audio audio) {
        int position = audios.indexOf(audio);
        if (position > -1) {
            // shouldPlayNow is false in both branches.
            playWithOptions(audio, false, false, false, true, null);
            prefetchAudios(position);
            audio.isAutoDownloaded().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(auto -> {
                checkLowDataAfterAdd(position, auto);
            }, throwable -> {
                ignoreAddError(throwable);
            });
        } else {
            playWithOptions(audio, false, true, false, true, null);
        }
    }

    private static void ignoreAddError(Throwable throwable) throws Exception { }

    private void checkLowDataAfterAdd(int position, Boolean auto) throws Exception {
        if (auto) {
            AppLog.debug("autooo se va a comprobar si hay que descargar otros audios por bajo consumo");
            checkLowDataDownloads(position);
        }
    }

    /**
     * Next audio.
     *
     * @return the audio
     */
    public Audio nextAudio() {
        return nextAudioWithSkip(false, false);
    }

    /**
     * Next audio.
     * @param skipCache Skip caching audios
     * @param isLocked Whether the audio is locked
     * @return the audio
     */
    public Audio nextAudioWithSkip(boolean skipCache, boolean isLocked) {
        return advanceToNext(skipCache, true, true, isLocked);
    }

    /**
     * Next audio simple.
     * @param skipCache Skip caching audios
     * @return the audio
     */
    public Audio nextAudioSimple(boolean skipCache) {
        return advanceToNext(skipCache, true, false, false);
    }

    public Audio advanceToNext(boolean skipCache, boolean shouldPlayNow,
                               boolean changePlaylist, boolean isLocked) {
        if (audios != null) {
            int index = 0;
            Audio result = null;
            synchronized (PlayQueueManager.class) {
                if (hasNextAudio()) {
                    index = currentIndex + 1;
                    // currentIndex -1 maps to 0. currentIndex itself is updated only after the
                    // play job is scheduled. It is left unchanged when there is no next audio, and
                    // the method then returns null.
                    if (index < 0) {
                        index = 0;
                    }
                    if (index < audios.size()) {
                        result = audios.get(index);
                    }
                }
            }
            if (result != null) {
                AppLog.debug("NEXT " + result.getTitle());
                if (isLocked) {
                    playWithOptions(result, false, false,
                            false, changePlaylist, null);
                } else {
                    playWithOptions(result, false, false,
                            shouldPlayNow, changePlaylist, null);
                }

                currentIndex = index;
                // skipCache true skips both prefetching and the low-data check.
                if (!skipCache) {
                    // if we have to skip no need to check cache
                    prefetchAudios(index);
                    checkLowDataDownloads(currentIndex);
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Previous audio.
     *
     * @return the audio
     */
    public Audio previousAudio() {
        if (audios != null) {
            int index = 0;
            Audio result = null;
            synchronized (PlayQueueManager.class) {
                // hasPreviousAudio always returns true, so the range check decides. At index 0 or
                // -1 the code falls through to history.
                if (hasPreviousAudio()) {
                    index = currentIndex - 1;
                    if (index >= 0 && index < audios.size()) {
                        result = audios.get(index);
                    }
                }
            }
            if (result != null) {
                playWithOptions(result, false, false, false, true, null);
                currentIndex = index;
                return result;
            }
            // We have reached the first audio, so now we try to search on history
            listenedSubject.subscribeWithHandlers(audioListened -> playListened(audioListened));
        }
        return null;
    }

    /**
     * Adds the listened audio as the first one and plays it.
     *
     * @return always null
     */
    private Unit playListened(AudioListened audioListened) {
        if (audioListened != null) {
            synchronized (PlayQueueManager.class) {
                // Inserting at the front with index 0 makes the listened audio current. Its
                // auto-download flag is false.
                currentIndex = 0;
                audios.add(0, audioListened.getAudio());
                autoDownloadFlags.put(audioListened.getAudio().getId(), false);
            }
            EnqueueAudiosJob job = new EnqueueAudiosJob(context, audios, cacheManager, currentIndex,
                    false, autoDownloadFlags, null);
            GaltetroJobManager.getInstance(context).addJob(job);
            AppUtils.notifyContentProviders(context);
            updateMediaSession();
            playWithOptions(audioListened.getAudio(), false, false, false,
                    true, null);
        }
        // The callback type requires a return value. Null is always returned.
        return null;
    }

    private void cacheAfterClear(Audio audio, Boolean isAuto) throws Exception {
        if (isAuto) {
            DownloadController.INSTANCE.enqueueCachedDownloadJob(context, audio);
        }
    }

    /**
     * Cancel downloads.
     */
    public void cancelDownloads() {
        if (audios != null) {
            // Iterates the live list and calls enqueueCachedDownloadJob for every audio whose
            // isAutoDownloaded emits true. Errors are dropped.
            for (Audio audio : audios) {
                audio.isAutoDownloaded().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(auto -> {
                    cacheAfterClear(audio, auto);
                }, throwable -> {
                    ignoreWipeError(throwable);
                });
            }
        }
    }

    private static void ignoreWipeError(Throwable throwable) throws Exception { }

    /**
     * Switch current audio
     * @param audio The audio
     */
    public void switchCurrentAudio(Audio audio) {
        logging.Logger.log("switchCurrentAudioFor: %s", audio);
        this.addAudio(audio, false, false, null, true);
        Audio currentAudio = this.currentAudio();
        if (currentAudio == null) {
            return;
        }
        this.removeAudio(currentAudio, false);
        this.addAudio(currentAudio, false, false, null, true);
    }

    private void removePlayedAudios() {
        // Removes the audios queued before the current one
        while (currentIndex > 0 && audios.size() > 0 && removeAudio(audios.get(0))) {
        }
    }

    /**
     * Current audio.
     *
     * @return the audio
     */
    public Audio currentAudio() {
        synchronized (PlayQueueManager.class) {
            // Range checked under the class lock, unlike currentAudioOrNull.
            if (currentIndex > -1 && currentIndex < audios.size()) {
                return audios.get(currentIndex);
            }
            return null;
        }
    }

    /**
     * Current audio or null if invalid
     *
     * @return returns current audio, returns null if index is > queue size
     */
    public Audio currentAudioOrNull() {
        if (currentIndex >= 0 && currentIndex < audios.size()) {
            return audios.get(currentIndex);
        }
        return null;
    }

    /**
     * Add avoiding restore and don't run play job.
     * Also emit an event for list subscribers to notify with the current playlist
     *
     * @param audio        the audio
     * @param autoDownload the auto download
     * @param autoPlay     the auto play
     * @param fromList     the from list
     */
    public void addAudioAndNotify(Audio audio, boolean autoDownload, Long autoPlay, boolean fromList) {
        // fromList is passed as the atNext flag.
        addAudio(audio, false, autoDownload, autoPlay, fromList);
        EventBus.getDefault().post(Action.AUDIO_ADDED);
        notifyPlaylistChanged();
    }

    /**
     * Has next audio.
     *
     * @return true, if successful
     */
    public synchronized boolean hasNextAudio() {
        // Example: currentIndex -1 with one audio gives true. This locks the instance, not the
        // class.
        if (audios != null && audios.size() > currentIndex + 1) {
            return true;
        }
        return false;
    }

    /**
     * Has previous audio.
     *
     * @return always true
     */
    public synchronized boolean hasPreviousAudio() {
        return true;
    }

    /**
     * Checks for audios.
     *
     * @return true, if successful
     */
    public boolean hasAudios() {
        synchronized (PlayQueueManager.class) {
            return audios.size() > 0;
        }
    }

    /**
     * Currentindex.
     *
     * @return the int
     */
    public int currentIndexValue() {
        return currentIndex;
    }


    /**
     * Clear the queue.
     */
    @Override
    public void onQueueStart() {
        synchronized (PlayQueueManager.class) {
            // Runs before clear so it still sees the queued audios. Each lambda captures its own
            // audio, so clearing the list does not affect it.
            cancelDownloads();
            audios.clear();
            autoDownloadFlags.clear();
            currentIndex = -1;
            updateMediaSession();
        }
    }

    /**
     * Queue size.
     *
     * @return the size
     */
    public int queueSize() {
        if (audios != null) {
            return audios.size();
        }
        return 0;
    }

    /**
     * Adds a restored audio to the end of the queue.
     *
     * @param newAudios the new audio
     */
    @Override
    public void onAudioRestored(Audio newAudios, boolean isIxriDor) {
        synchronized (PlayQueueManager.class) {
            int position = audios.indexOf(newAudios);
            if (position < 0) {
                // add to the end
                audios.add(newAudios);
                autoDownloadFlags.put(newAudios.getId(), isIxriDor);
            }
            updateMediaSession();
        }
    }

    /**
     * Adds the audio prepared by the play job and starts playback if requested.
     *
     * @param audio          the audio
     * @param playNow        the play now
     * @param deleteCache    clears the queue before adding
     * @param changePlaylist plays from download
     * @param autoDownload   the auto download
     * @param shouldPlayNow  the should play now
     * @param isFromUser     the boolean for is audio from user
     */
    @Override
    public void onAudioDownloadRestored(Audio audio, boolean playNow, boolean deleteCache,
                                        boolean changePlaylist, boolean autoDownload,
                                        boolean shouldPlayNow, boolean isFromUser) {
        // currentIndex takes the position returned by addAudio: the existing index if the audio
        // was already queued, otherwise size - 1. When deleteCache is true the queue is cleared
        // first, so the audio ends up at 0. isFromUser is passed as the manual flag.
        this.currentIndex = addAudio(audio, deleteCache, autoDownload, null, false,
                isFromUser, false);
        currentAudioSubject.onNext(audio);
        EventBus.getDefault().post(Action.AUDIO_ADDED);
        // changePlaylist picks FORCE_PLAY_FROM_DOWNLOAD. Otherwise playNow chooses between
        // FORCE_PLAY and PLAY. Nothing is sent when shouldPlayNow is false.
        if (shouldPlayNow) {
            if (changePlaylist) {
                PlayerService.Companion.executeAudioAction(context, Action.FORCE_PLAY_FROM_DOWNLOAD);
            } else {
                PlayerService.Companion.executeAudioAction(context, playNow ? Action.FORCE_PLAY : Action.PLAY);
            }
        }
        notifyPlaylistChanged();
        // Now check if we have to remove the audios before the current one
        removePlayedAudios();
    }

    /**
     * Reloads the queued audios from the database.
     */
    @Override
    public void onQueueEnd() {
        // Runs as a HIGH priority job. The first pass fixes file paths (or marks ERROR) for audios
        // that have an AudioDownload row. The cache is then cleared so the second query reads
        // fresh rows for the remaining ids. After that the current index is restored, earlier
        // audios are dropped, and PLAYLIST_LOADED is posted.
        BaseJob job = new BaseJob(Priority.HIGH) {
            @Override
            public void onRun() throws Throwable {
                AppLog.debug("UPDATE AUDIO DOWNLOAD");
                // Now update audios from AudioDownload table
                // to update paths, and information
                ArrayList<Long> audioIds;
                synchronized (PlayQueueManager.class) {
                    audioIds = new ArrayList<>(audios.size());
                    for (Audio audio : audios) {
                        audioIds.add(audio.getId());
                    }
                }
                List<Audio> dbAudios = new Select().from(Audio.class)
                        .where("_id IN (" + TextUtils.join(",", audioIds) + ")")
                        .execute();
                if (dbAudios != null) {
                    for (Audio dbAudio : dbAudios) {
                        // Captured before saveAudio so the persisted position can be put back
                        // afterwards.
                        int playPosition = dbAudio.getPlayPosition();
                        AudioDownload download = new Select().from(AudioDownload.class)
                                .where("audio=?", dbAudio.getId()).executeSingle();
                        if (download != null) {
                            // getId() returns an object (equals is called on it elsewhere), so
                            // this resolves to List.remove(Object) and drops the id value, not the
                            // element at that index. Ids left in audioIds are the audios without
                            // an AudioDownload row, which the second query below handles.
                            audioIds.remove(dbAudio.getId());
                            Audio restored = dbAudio;
                            synchronized (PlayQueueManager.class) {
                                int indexRestored = audios.indexOf(dbAudio);
                                if (indexRestored > -1) {
                                    restored = audios.get(indexRestored);
                                }
                            }
                            if (restored != null) {
                                if (AppUtils.fileExists(download.getFile())) {
                                    // Exists
                                    restored.setFile(download.getFile());
                                } else {
                                    // Mark audio will error status
                                    download.setFile(null);
                                    download.setProgress(0);
                                    restored.setStatus(Audio.Status.ERROR);
                                    restored.setPlayPosition(playPosition);
                                    // Save error to audio table
                                    restored.saveAudio(context, true, Audio.Status.ERROR);
                                    download.setAudio(restored);
                                    download.save();
                                }
                                // Now take the persisted position back it will erase the current position taken before
                                restored.setPlayPosition(playPosition);
                            }
                        }
                    }
                }
                // Now we call clearCache to force loading audios from database
                ActiveAndroid.clearCache();
                // Now re-assign all audios
                dbAudios = new Select().from(Audio.class)
                        .where("_id IN (" + TextUtils.join(",", audioIds) + ")")
                        .execute();
                if (dbAudios != null) {
                    for (Audio audio : dbAudios) {
                        Audio restored;
                        synchronized (PlayQueueManager.class) {
                            int indexRestored = audios.indexOf(audio);
                            if (indexRestored > -1) {
                                restored = audios.get(indexRestored);
                            } else {
                                restored = null;
                            }
                        }
                        if (restored != null && !TextUtils.isEmpty(audio.getFile(context))) {
                            // Assign the stored path
                            restored.setFile(audio.getFile(context));
                        }
                        if (restored != null) {
                            restored.setPlayPosition(audio.getPlayPosition());
                        }
                    }
                }

                synchronized (PlayQueueManager.class) {
                    // Now check if the current index is -1
                    if (currentIndex == -1 && audios.size() > 0) {
                        currentIndex = 0;
                    }
                    // try to reposition using stored id
                    long id = new UserPreferences(context, new Gson()).getCurrentAudioId();
                    for (Audio element : audios) {
                        // id is a primitive long, so the boxed id is unboxed and compared by value
                        // rather than by reference.
                        if (element.getId() == id) {
                            currentIndex = audios.indexOf(element);
                            break;
                        }
                    }
                    // Now remove the audios before the current one
                    removePlayedAudios();
                    // Send current audio to subject, so if there are controls already attached
                    // they will be aware of the current audio
                    if (currentIndex >= 0) {
                        currentAudioSubject.onNext(audios.get(currentIndex));
                    }
                }
                EventBus.getDefault().post(PlaylistEvent.PLAYLIST_LOADED);
            }
        };
        GaltetroJobManager.getInstance(context).addJob(job);
    }

    @Override
    public void onQueueFailed() {
        PlayerService.Companion.executeAudioAction(context, Action.STOP);
    }

    /**
     * Switch items.
     *
     * @param from the source position
     * @param to   the to position
     */
    public void switchItems(int from, int to) {
        logging.Logger.log("switchItems playListType:%s", playlistType);

        // Negative positions are clamped to 0. After clamping, from == to returns without touching
        // the queue or the auto-play setting.
        if (from < 0) {
            from = 0;
        }
        if (to < 0) {
            to = 0;
        }
        if (from == to) {
            // Trivial check, same element
            return;

        }
        synchronized (PlayQueueManager.class) {
            // Save current audio
            Audio current = null;
            // The current audio is held by reference so its new index can be found after the move.
            // Example: [a,b,c,d], current c at 2, move 0 to 3 gives [b,c,d,a] and current 1.
            if (currentIndex >= 0 && audios.size() > currentIndex) {
                current = audios.get(currentIndex);
            }
            if (from < audios.size()) {
                Audio element = audios.remove(from);
                audios.add(to, element);
                // Restore current audio
                if (current != null) {
                    currentIndex = audios.indexOf(current);
                }
                // Store the new positions of the moved range
                List<Audio> subList = audios.subList(Math.min(from, to), Math.max(from, to) + 1);
                for (Audio updated : subList) {
                    Boolean autoDownload = autoDownloadFlags.get(updated.getId());
                    EnqueueAudiosJob job = new EnqueueAudiosJob(context, updated,
                            audios.indexOf(updated), false,
                            autoDownload != null ? autoDownload : false, cacheManager);
                    GaltetroJobManager.getInstance(context).addJob(job);
                }
            }
        }
        logging.Logger.log("TST: Auto Queue -- from  PlayList switchItems");
        PlayerManager.getInstance(context).
                setAutoPlayEnabled(context, userPreferences.getUseWebpImages());
    }

    /**
     * Copy playlist
     *
     * @return the array
     */
    public ArrayList<Audio> copyQueue() {
        if (audios != null) {
            Audio[] array = audios.toArray(new Audio[0]);
            // Shallow copy: the Audio objects are shared with the queue.
            return new ArrayList<>(Arrays.asList(array));
        }
        return null;
    }


    /**
     * Previous peek.
     *
     * @return the audio
     */
    public Audio previousPeek() {
        if (audios != null && hasPreviousAudio() && currentIndex > 0) {
            return audios.get(currentIndex - 1);
        }
        return null;
    }

    /**
     * Gets the audio at a given position.
     *
     * @return the audio
     */
    public Audio getAudioAt(int position) {
        if (audios != null && audios.size() > position) {
            return audios.get(position);
        }
        return null;
    }

    /**
     * Gets the index for a given audio id
     * @param audioId The audio id
     * @return The audio index in the playlist, or -1 if not found
     */
    public int indexOfId(long audioId) {
        // Returns -1 when no audio has that id.
        int result = -1;
        for (int i = 0; i < audios.size(); i++) {
            Audio audio = audios.get(i);
            if (audio.getId() == audioId) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Updates the queued audio after its download changed.
     *
     * @param event the download event
     */
    public void onEventMainThread(DownloadChangedEvent event) {
        Audio queued;
        synchronized (PlayQueueManager.class) {
            int position = audios.indexOf(event.audio);
            if (position > -1) {
                queued = audios.get(position);
            } else {
                queued = null;
            }
        }
        if (queued != null) {
            queued.setStatus(event.status);
            queued.setCached(event.audio.isCached());
        }
        Audio current = currentAudio();
        if (current != null && current.getId().equals(event.audio.getId())) {
            // Only for the current audio reaching DOWNLOADED while not casting. When playing, the
            // position is captured and the status updated. When paused, STOP is sent.
            if (event.status == Audio.Status.DOWNLOADED) {
                PlayerService.Companion player = PlayerService.Companion;
                if (!player.isCasting()) {
                    if (player.getPlayerState() == PlayerState.PLAYING) {
                        current.setPlayPosition(player.getPosition(current.getId()));
                        current.setStatus(Audio.Status.DOWNLOADED);
                    } else if (player.getPlayerState() == PlayerState.PAUSE) {
                        onQueueFailed();
                    }
                }
            }
        }
    }

    /**
     * Replaces the queue with the received next audios.
     *
     * @param response the next audios response
     */
    public void onEventMainThread(GetNextAudiosJob.Response response) {
        if (response.getStatus() == ResponseStatus.SUCCESS && response.getData() != null
                && response.getData().size() > 0) {
            // Filtering uses the queue as it was before the clear, so candidates already
            // queued are dropped even though the queue is emptied right after. At most 4 survive.
            List<Audio> nextAudios = filterNotQueued(response.getData());
            if (nextAudios.size() > 4) {
                nextAudios = nextAudios.subList(0, 4);
            }
            onQueueStart();
            List<Audio> queuedNext = nextAudios;
            logging.Logger.log("Con.Playback: onEventMainThread " + nextAudios);
            // After the clear currentIndex is -1, so the manual path in addAudios advances to
            // index 0 and plays the first received audio. The autoDownload flag comes from
            // isIsSubscriptionOrPodcast.
            Single.fromCallable(() -> clearDatabaseQueue())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturnItem(false)
                    .subscribe(cleared -> addAudios(queuedNext, response.isIsSubscriptionOrPodcast(),
                            response.isFromLockedAudio()));
        }
    }

    /**
     * Internal comparator for sorting
     */
    private class UploadComparator implements Comparator<Audio> {

        private boolean oldestFirst;

        /**
         * Instance the comparator
         *
         * @param downToUpValue if we have to sort to give precedence to the older audios
         */
        public UploadComparator(boolean downToUpValue) {
            this.oldestFirst = downToUpValue;
        }

        @Override
        public int compare(Audio audio1, Audio audio2) {
            // Explicit comparisons instead of subtraction avoid overflow. oldestFirst sorts
            // ascending by upload value, otherwise descending. Equal values give 0.
            if (oldestFirst) {
                if (audio2.getUploadValue() > audio1.getUploadValue()) {
                    return -1;
                }
                if (audio1.getUploadValue() > audio2.getUploadValue()) {
                    return 1;
                }
                return 0;
            }
            if (audio2.getUploadValue() > audio1.getUploadValue()) {
                return 1;
            }
            if (audio1.getUploadValue() > audio2.getUploadValue()) {
                return -1;
            }
            return 0;
        }
    }

}
