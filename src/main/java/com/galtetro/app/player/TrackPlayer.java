/*
 * Base player for one kind of track: it holds the current track and ad (VAST banner) state, the
 * wake and Wi-Fi locks, audio focus and cast routing, and several timers posted on main-looper
 * handlers. Playback enters through play, which works out a start position and hands it to
 * startPlayback, empty in this class. Ads come either from a preroll queued through the ads
 * handler (prepareAds, then handleTrackEnd) or from a direct fetch in playWithAdsAt, and when a
 * banner ends handleTrackEnd resumes the track or finishes playback. Listening is recorded by a
 * 40-second Rx tick, a 6-second history write and a self-reposting 30-second stop timer, while
 * updatePlaybackStats and trackPlayStart share the start, pause and flag fields. The constructor
 * registers on the default EventBus and opens Rx subscriptions that only release unregisters and
 * clears.
 */
package com.galtetro.app.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.batch.android.BatchEventAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.WriteInHistoryJob;
import com.galtetro.app.api.podcast.DeleteFromPendingJob;
import com.galtetro.app.api.vast.VastBannerManager;
import com.galtetro.app.api.vast.VastEvent;
import com.galtetro.app.downloader.DownloadChangedEvent;
import com.galtetro.app.model.AdsPosition;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioQueue;
import com.galtetro.app.model.GaltetroEventType;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.Track;
import com.galtetro.app.model.WriteInHistoryPending;
import com.galtetro.app.model.vast.VastBanner;
import com.galtetro.app.player.exoplayer.ImaAdsState;
import com.galtetro.app.player.model.ErrorType;
import com.galtetro.app.service.PlayerService;
import com.galtetro.app.util.AppLog;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.BatchHelper;
import com.galtetro.app.util.BatchType;
import com.galtetro.app.util.UiExtensionsKt;
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.model.UserInfoAdType;

import app.analytics4.PlayAudioEvent;
import app.di.injection.AudioQueueRepository;
import bus.RxBus;
import app.cache.CacheRepository;
import kotlin.Unit;
import cast.CastManager;
import android.util.Pair;
import app.download3.DownloadController;
import de.greenrobot.event.EventBus;
import imageloader.ImageLoader;
import javax.inject.Inject;
import listen.events.PartialEventCase;
import listen.events.PlayStartEventCase;
import listen.events.StoreEventCase;
import logging.Logger;
import app.notification4.PlayerNotification;
import app.notification4.PlayerNotificationFactory;
import app.playback3.AudioFocusHandler;
import app.playback3.AudioFocusListener;
import app.playback3.PlaybackStatus;
import app.playback3.PlayerManager;
import app.playback3.VolumeBooster;
import app.playqueue.PlayQueueManager;
import app.audio.repository2.AudioRepository;
import app.session2.SessionManagerImpl;
import app.store.event.StoreEvent;
import app.analytics3.AnalyticsTracker;
import app.analytics3.FacebookAnalytics;
import app.di4.AdsHandler;
import app.di4.ResolvedTrack;
import app.audio.usecase.AudioByIdUseCase;
import app.audio.usecase.CacheDownloadedAudiosUseCase;
import app.audio.usecase.GetPendingHistoryUseCase;
import app.audio.usecase.UpdateCachedDurationUseCase;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Subscription;

/**
 * Handles the playing of tracks
 */
@SuppressWarnings({"ConstantConditions"})
public abstract class TrackPlayer<T extends Track> implements IPlayer<T>, AudioFocusListener {

    // Compared in tryResumeWithAds against the track's getSecondsRemaining value, so a resume gets
    // an ad only when more than 600 of those units are left.
    public static final int ADS_DURATION_THRESHOLD = 600;
    // Upper bound for resumeRunnable's retries; with retryCount starting at 0 it reposts 10 times,
    // 5 seconds apart, before giving up.
    public static final int MAX_RETRY_TIMES = 10;
    // 30 * 60 * 1000 = 1,800,000 ms, thirty minutes; updatePlayPosition restarts playback only for
    // positions below this.
    private static int maxRecordingPosition = 30 * 60 * 1000;
    // RxJava 2 disposables for the voice boost, recording tick and download subscriptions; release
    // clears them all at once.
    public CompositeDisposable subscriptions = new CompositeDisposable();
    @Inject public AnalyticsTracker analyticsTracker;
    @Inject public AdsHandler adsHandler;
    protected boolean playbackFlag;
    protected T currentTrack;
    protected PlayerService service;
    protected Handler handler;
    protected UserPreferences userPreferences;
    private CastManager castManager;
    protected Context context;
    private PowerManager.WakeLock wakeLock;
    @Inject AudioByIdUseCase audioLoader;
    VastBannerManager vastBannerManager;
    @Inject ImageLoader notificationDeps;
    @Inject AppPreferences appPreferences;
    private AudioManager audioManager;
    @Inject AudioRepository listenTimeReporter;
    @Inject PartialEventCase progressTracker;
    @Inject CacheDownloadedAudiosUseCase offlineAudioManager;
    @Inject UpdateCachedDurationUseCase updateCachedDurationUseCase;
    @Inject GetPendingHistoryUseCase historyPendingQueue;
    @Inject PlayStartEventCase sessionManager;
    @Inject AudioQueueRepository audioQueueRepository;
    @Inject PlayAudioEvent eventLogger;
    @Inject CacheRepository pendingSaver;
    // Holds the delayed license retry or expiry callback; isAudioReady removes all its pending
    // posts before scheduling a new one, so only the latest check runs.
    Handler delayedHandler;
    boolean shouldAutoPlay;
    // Written by updateNotificationControls and the expiry paths before setState is called with
    // the same value.
    PlayerState state;
    PlayerNotification notificationController;
    // Sent with every ad analytics event and checked in handleTrackEnd, where POSTROLL ends
    // playback instead of returning to the track.
    AdsPosition currentAdsPosition;
    // A non-null value is what hasVastBanner, and therefore isVastPlaying, reports as an ad
    // playing.
    VastBanner currentBanner;
    Subscription adsSubscription;
    // Incremented by resumeRunnable after each comparison with MAX_RETRY_TIMES.
    int retryCount;
    // The flags and times below are shared by resetPlaybackStats, updatePlaybackStats and
    // trackPlayStart; a time of -1 means not set.
    private boolean firstPlayFlag = false;
    private boolean resumeFlag = false;
    private boolean stopFlag = false;
    private long playStartTime = -1;
    private long currentAudioId = 0;
    private long pauseStartTime = -1;
    private long accumulatedPlayTime = 0;
    private WifiManager.WifiLock wifiLock;
    private AudioFocusHandler audioFocusManager;
    // Set when focus is lost during playback so onFocusGained resumes; requestAudioFocus clears
    // it, so a resume the player starts itself cancels the wait.
    private boolean resumeOnFocus;
    private Bitmap emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private Pair<Long, Bitmap> bitmapCache = new Pair<Long, Bitmap>(null, null);
    // Non-null marks that the auto-cache step was set up for the current play; onAudioStopped and
    // release null it so the next onAudioPlaying can set it up again.
    private Handler cacheHandler;
    // The no-argument Handler binds to the looper of the constructing thread, so the player must
    // be created on a thread with a Looper.
    private Handler stopHandler = new Handler();
    private VolumeBooster voiceBoost;
    // Reposts itself every 30 seconds until cancelStopTimer removes it. stopFlag is set before the
    // STOP update so that, while an ad plays, updatePlaybackStats consumes the flag instead of
    // recording a pause start; the pending history entries are then queued as jobs.
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopFlag = true;
            updatePlaybackStats(PlayerState.STOP);
            onPause();
            stopHandler.postDelayed(this, 30000);
            writePendingHistory(context);
        }
    };

    // The order matters: userPreferences must exist before initVoiceBoost reads it, and the cast
    // manager receives this player before any subscription can fire.
    TrackPlayer(Context context, PlayerService service) {
        Logger.debug("Player --- TrackPlayer");
        this.context = context;
        this.service = service;
        this.handler = new Handler();
        shouldAutoPlay = false;
        // The lock is not reference counted, so one release frees it however many times it was
        // acquired; acquireWifiLock also checks isHeld first.
        wifiLock = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        wifiLock.setReferenceCounted(false);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // A partial wake lock keeps the CPU running with the screen off; like the Wi-Fi lock it is
        // not reference counted.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TrackPlayer.class.getName() + ".lock");
        wakeLock.setReferenceCounted(false);

        audioFocusManager = new AudioFocusHandler(this.context.getApplicationContext(), this);

        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        castManager = GaltetroApplication.Companion.getCastManager(this.context);
        castManager.setPlayer(this.context, this);
        this.userPreferences = new UserPreferences(context, new Gson());
        // EventBus throws when an object registers twice, so registration is guarded; release
        // undoes it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        vastBannerManager = new VastBannerManager(this.context, userPreferences);
        vastBannerManager.setPlayerShowing(true);
        // Reads userPreferences, so it has to come after the assignment above.
        initVoiceBoost();
        onCreated();
        subscribeRecordingTicks();
    }

    // Called on the main thread, only for events whose status is DOWNLOADED, through
    // subscribeDownloadEvents.
    abstract void onDownloadChanged(DownloadChangedEvent e);

    // Adapters letting Java lambdas satisfy Kotlin callbacks that return Unit; the result and any
    // error are dropped.
    private static Unit ignoreSuccess() {
        return null;
    }

    private static Unit ignoreError(Throwable e) {
        return null;
    }

    // Each pending history entry becomes a WriteInHistoryJob through enqueueHistory; completion
    // and errors are ignored.
    private void writePendingHistory(Context ctx) {
        historyPendingQueue.execute(
                historyPending -> enqueueHistory(ctx, historyPending),
                () -> ignoreCompletion(),
                error -> ignoreFailure(error));
    }

    // Called by handleTrackEnd when the ads handler yields a banner; the ad date is recorded
    // first, and a track without a banner throws before anything plays.
    private void onAdsRetrieved(ResolvedTrack resolvedTrack) throws Exception {
        userPreferences.updateLastAudioAdPlayedDate();
        VastBanner banner = resolvedTrack.getVastBanner();
        Objects.requireNonNull(banner);
        playVastBanner(banner, true, resolvedTrack.getPosition());
        EventBus.getDefault().post(resolvedTrack.getVastBanner());
    }

    // A failed or completed ad lookup both reset the state to INITIALIZED and finish playback, so
    // the queue moves on with or without an ad.
    private void onAdsFailed(Throwable error) throws Exception {
        setState(PlayerState.INITIALIZED);
        finishPlayback();
    }

    private void onAdsCompleted() throws Exception {
        setState(PlayerState.INITIALIZED);
        finishPlayback();
    }

    // The change value is not read; the boost is recomputed from the stored preference and stays
    // off for a radio player.
    private void onVoiceBoostChanged(boolean isRadio, UserPreferences.UserPreferencesChange change) throws Exception {
        voiceBoost.setEnabled(userPreferences.getHasVoiceBoost() && !isRadio);
    }

    // Where this returns true, tryResumeWithAds replays without fetching an ad and prepareAds
    // queues no preroll.
    public abstract boolean canShowAds();

    /**
     * Indicates it is currently playing a vast
     *
     * @return true if a vast is currently playing
     */
    public synchronized boolean hasVastBanner() {
        return currentBanner != null;
    }

    /**
     * Set the vast banner manually
     *
     * @param vastBanner
     */
    public synchronized void setVastBanner(VastBanner vastBanner) {
        this.currentBanner = vastBanner;
    }

    // The tick value is ignored; the recording tick only checks that no ad is playing.
    private boolean isNoAdShowing(Long it) throws Exception {
        return !isVastPlaying();
    }

    private Integer readPlayPosition(Long it) throws Exception {
        return getCurrentPosition();
    }

    // The condition holds only while currentAudioId is still 0, so stats reset once for the first
    // audio seen. With id 42 the fields reset and currentAudioId becomes 42; a later call with 43
    // changes nothing. The Long id is unboxed in the comparison, so a null id throws.
    private void resetPlaybackStats(Long id) {
        // Reset tracking while no audio is tracked yet
        if (currentAudioId == 0 && id != currentAudioId) {
            firstPlayFlag = false;
            resumeFlag = false;
            stopFlag = false;
            playStartTime = -1;
            pauseStartTime = -1;
            accumulatedPlayTime = 0;
            currentAudioId = id;
        }
    }

    // The position is passed through unread; only the state and the track type decide.
    private boolean isPlayingAudio(Integer currentPosition) throws Exception {
        return getState() == PlayerState.PLAYING && currentTrack instanceof Audio;
    }

    // Runs on the main thread, before the stream moves to the io scheduler.
    private void saveRecordingTick(Integer currentPosition) throws Exception {
        onPause();
    }

    // Runs on the io scheduler; the cast relies on isPlayingAudio having seen an Audio earlier in
    // the stream.
    private void reportListenTime(Integer currentPosition) throws Exception {
        Audio audio = (Audio) currentTrack;

        progressTracker.setAudio(audio, currentPosition).execute();
    }

    // With the player UI expanded the EXPIRED state is shown; otherwise the audio is handed back
    // to PlayerManager's queue.
    private void onAudioExpired(Audio audio) {
        Logger.debug("Is expanded: " + GaltetroApplication.playerUiState.isExpanded());
        if (GaltetroApplication.playerUiState.isExpanded()) {
            state = PlayerState.EXPIRED;
            setState(state);
        } else {
            PlayerManager.getInstance(context).enqueueAudio(audio);
        }

    }

    // The refreshed expiry is copied to the current track and to the queue's current audio when
    // the ids match, so both agree before playCurrentAudio runs with its third argument true.
    private Unit onLicenseRenewed(boolean forceRefresh, boolean fromStart, Audio it) {
        if (currentTrack instanceof Audio) {
            ((Audio) currentTrack).setLicenseExpiration(it.getLicenseExpiration());

            Audio storedAudio = PlayQueueManager.getInstance(context).currentAudio();
            if (storedAudio != null && storedAudio.getId().equals(it.getId())) {
                storedAudio.setLicenseExpiration(it.getLicenseExpiration());
            }

            playCurrentAudio(forceRefresh, fromStart, true);
        }
        return null;
    }

    // Not expired: play. Expired but the queue has downloaded audios and the player is collapsed:
    // enqueue it. Expired with the player expanded: EXPIRED. Any other case: STOP.
    private void resumeAfterLicenseCheck(Audio audio, boolean forceRefresh, boolean fromStart) {
        if (!audio.hasExpired()) {
            playCurrentAudio(forceRefresh, fromStart, true);
        } else {
            if (PlayQueueManager.getInstance(context).hasDownloadedAudios(audio) && !GaltetroApplication.playerUiState.isExpanded()) {
                PlayerManager.getInstance(context).enqueueAudio(audio);
            } else {
                if (GaltetroApplication.playerUiState.isExpanded()) {
                    state = PlayerState.EXPIRED;
                    setState(state);
                } else {
                    state = PlayerState.STOP;
                    setState(state);
                }
            }
        }
    }

    // The license reload failed, so after 2 seconds the decision is made from the expiry the audio
    // already carries; the handler is kept in delayedHandler so a later isAudioReady can cancel
    // it.
    private Unit onLicenseCheckFailed(Audio audio, boolean forceRefresh, boolean fromStart, Throwable error) {
        delayedHandler = new Handler();
        delayedHandler.postDelayed(() -> resumeAfterLicenseCheck(audio, forceRefresh, fromStart), 2000);
        return null;
    }

    private static boolean isDownloaded(DownloadChangedEvent it) throws Exception {
        return it.status == Audio.Status.DOWNLOADED;
    }

    private static Unit ignoreResult() {
        return null;
    }

    private void clearPending() {
    }

    private static Unit ignoreErrorResult(Throwable error) {
        return null;
    }

    // Caches only an online, uncached audio while on Wi-Fi. A negative free-space value also lets
    // caching go ahead; otherwise free space must exceed 2.1 times the file size, e.g. size 40
    // gives 40 + 44 = 84.
    private void cacheAudioIfNeeded(Audio audio) {
        final UserPreferences prefs = new UserPreferences(context, new Gson());
        if (audio.getStatus() == Audio.Status.ONLINE && !audio.isCached() && AppUtils.isWifiConnected(context)) {
            long freeSpace = AppUtils.getFreeSpaceMb(prefs.getDownloadFolder(context));
            if (freeSpace < 0 || freeSpace > (audio.getFilesize() + (audio.getFilesize() + (0.1 * audio.getFilesize()))))
                DownloadController.INSTANCE.resumeCachedAudio(context, audio);
        }
    }

    /**
     * Reports the listen progress and plays the loaded vast banner
     *
     * @param userPreferences preferences where the listened ad is recorded
     * @param resumePlayback  resume playback from
     * @param adsPosition     preroll, midroll or postroll
     * @param vastBanner      the loaded banner
     */
    private void onVastBannerLoaded(UserPreferences userPreferences,
                                    boolean resumePlayback,
                                    AdsPosition adsPosition,
                                    VastBanner vastBanner) {
        // Progress is reported before the banner takes over playback, while the track's position
        // still reflects the listened part; the banner is then posted on EventBus for subscribers.
        Logger.debug("VastBanner vast banner loaded");
        // Report listen progress
        reportListenProgress();
        userPreferences.updateLastAudioAdPlayedDate();
        playVastBanner(vastBanner, resumePlayback, adsPosition);
        EventBus.getDefault().post(vastBanner);
    }

    // On failure the track plays only for a preroll or when nothing is playing, so a failed
    // midroll or postroll leaves current playback untouched.
    @SuppressWarnings("unchecked")
    private void onVastBannerError(AdsPosition adsPosition, Track audio, boolean autoPlay, boolean resumePlayback, Throwable t) {
        Logger.debug("VastBanner NO VAST BANNER");
        t.printStackTrace();
        // Only play the track for a preroll or when nothing is playing
        if (adsPosition == AdsPosition.PREROLL || getState() != PlayerState.PLAYING) {
            play((T) audio, autoPlay, resumePlayback);
        }
    }

    /**
     * Retrieve ads for a track at the given position
     *
     * @param track      the ads will be retrieved for this track
     * @param adPosition the position of the ad
     */
    private rx.Observable fetchAds(Track track, AdsPosition adPosition) {
        // blockingGet waits on the calling thread; playWithAdsAt subscribes through defer on the
        // io scheduler, so this wait stays off the main thread.
        AudioQueue audioQueue = audioQueueRepository.loadAudioQueue((track).getId()).blockingGet();
        return vastBannerManager.retrieveAds(track, adPosition, audioQueue.getPlaylistId());
    }

    // The boost is never enabled for a radio player; the preference subscription is kept in
    // subscriptions so release stops updates.
    private void initVoiceBoost() {
        boolean isRadio = this instanceof RadioPlayer;
        boolean enabled = userPreferences.getHasVoiceBoost() && !isRadio;
        voiceBoost = new VolumeBooster(enabled);
        subscriptions.add(UserPreferences.Companion.observeChange(UserPreferences.UserPreferencesChange.VOICE_BOOST)
                .subscribe(it -> {
                    onVoiceBoostChanged(isRadio, it);
                }));
    }

    private void logPlayStart(Long id) {

    }

    // The first tick comes 40 seconds after construction. Checks and the onPause call run on the
    // main thread, and only ticks that pass both filters reach the listen-time report on the io
    // scheduler.
    private void subscribeRecordingTicks() {
        // Periodic tick that records the play progress of the current audio
        subscriptions.add(Flowable.interval(40L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                // Check that there are no ads showing
                .filter(it -> isNoAdShowing(it))
                .map(it -> readPlayPosition(it))
                // Check that the player is in the playing state and currently playing an audio
                .filter(it -> isPlayingAudio(it))
                .doOnNext(it -> saveRecordingTick(it))
                .observeOn(Schedulers.io())
                .subscribe(it -> reportListenTime(it)));
    }

    private void onCreated() {

    }

    /**
     * Indicates it is currently playing a vast
     *
     * @return true if a vast is currently playing
     */
    @Override
    public boolean isVastPlaying() {
        return hasVastBanner();
    }

    // onAudioPlaying calls this with the stored player speed value when no ad plays.
    @Override
    public void setVolume(float volume) {
        // No-op by default.
    }

    /**
     * Tracks an ad end event.
     */
    public void trackAdEnd() {
        // Each of the four ad trackers below sends its event both to the analytics tracker, with
        // the ad position, and as a label, and only while a banner with an analytics label is set.
        if (context != null && currentBanner != null
                && hasVastBanner()
                && currentBanner.getAnalyticsLabel() != null) {
            analyticsTracker.trackEvent(getEventFactory().endAudioAd(currentBanner.getAnalyticsLabel(), currentAdsPosition));
            AppUtils.trackAnalyticsLabel(context, Analytics.ADVERTISING, com.galtetro.app.R.string.action_end_audio_ad, currentBanner.getAnalyticsLabel());
        }
    }

    /**
     * Tracks an ad pause event.
     */
    public void trackAdPause() {
        if (context != null &&
                currentBanner != null
                && hasVastBanner()
                && currentBanner.getAnalyticsLabel() != null) {
            analyticsTracker.trackEvent(getEventFactory().pauseAudioAd(currentBanner.getAnalyticsLabel(), currentAdsPosition));
            AppUtils.trackAnalyticsLabel(context, Analytics.ADVERTISING, com.galtetro.app.R.string.action_pause_audio_ad, currentBanner.getAnalyticsLabel());
        }
    }

    /**
     * Tracks an ad resume event.
     */
    public void trackAdResume() {
        if (context != null &&
                currentBanner != null
                && hasVastBanner()
                && currentBanner.getAnalyticsLabel() != null) {
            analyticsTracker.trackEvent(getEventFactory().resumeAudioAd(currentBanner.getAnalyticsLabel(), currentAdsPosition));
            AppUtils.trackAnalyticsLabel(context, Analytics.ADVERTISING, com.galtetro.app.R.string.action_resume_audio_ad, currentBanner.getAnalyticsLabel());
        }
    }

    /**
     * Tracks an ad start event.
     */
    public void trackAdStart() {
        if (context != null &&
                currentBanner != null
                && hasVastBanner()
                && currentBanner.getAnalyticsLabel() != null) {
            analyticsTracker.trackEvent(getEventFactory().startAudioAd(currentBanner.getAnalyticsLabel(), currentAdsPosition));
            AppUtils.trackAnalyticsLabel(context, Analytics.ADVERTISING, com.galtetro.app.R.string.action_start_audio_ad, currentBanner.getAnalyticsLabel());
        }
    }

    // Applies only when resuming mid-track with more than ADS_DURATION_THRESHOLD left and not on
    // the first radio play. Returns true when playback was handed to replay or an ad request,
    // false when the caller should play the track itself; any exception also gives false.
    @SuppressWarnings("unchecked")
    protected boolean tryResumeWithAds(Audio track, boolean autoPlay, boolean resumePlayback) {
        try {
            if (track.getPlayPosition() > 0
                    && track.getSecondsRemaining() > ADS_DURATION_THRESHOLD && !userPreferences.isFirstRadioPlay()) {
                if (canShowAds()) {
                    replay(autoPlay);
                    return true;
                } else {
                    return playWithAds((T) track, autoPlay, resumePlayback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    // A null track shows nothing.
    protected void showNotification(T track, boolean playing) {
        Logger.debug("Player --- showNotification");
        if (track != null) {
            buildNotification(track, playing);
        }
    }

    protected void scheduleHistoryWrite() {
        // Schedule the history write after 6 seconds
        cancelHistoryWrite();
        handler.postDelayed(historyRunnable, 6000);
    }

    public void startPlayback(T track, int position) {
    }


    // The first ad progress check runs after one second; adProgressRunnable reposts itself from
    // there.
    protected void scheduleAdProgress() {
        handler.postDelayed(adProgressRunnable, 1000);
    }

    public void startStopTimer() {
        // Cancelling first stops repeated PLAYING updates from stacking several stop runnables.
        cancelStopTimer();
        if (stopHandler != null && stopRunnable != null)
            stopHandler.postDelayed(stopRunnable, 30000);
    }

    // In this class only clearPending runs; the reset flag is not read.
    public void stopPlayback(boolean reset) {
        clearPending();
    }

    public void stopCast() {
        Logger.debug("Player --- stopCast");
        try {
            if (castManager.isRemoteMediaLoaded()) {
                // The pending history write is dropped so it does not run for a cast session that
                // has stopped; errors are only logged.
                cancelHistoryWrite();
                castManager.stop();
            }
        } catch (Exception e) {
            Logger.error(e, e.getMessage());
        }
    }

    protected void cancelHistoryWrite() {
        handler.removeCallbacks(historyRunnable);
    }

    protected void cancelAdProgress() {
        handler.removeCallbacks(adProgressRunnable);
    }

    public void cancelStopTimer() {
        if (stopHandler != null && stopRunnable != null) {
            stopHandler.removeCallbacks(stopRunnable);
        }
    }

    void cancelResume() {
        handler.removeCallbacks(resumeRunnable);
    }

    protected void saveLastPlayTime() {
        this.userPreferences.setLastPause(System.currentTimeMillis());
    }


    protected void requestAudioFocus() {
        Logger.debug("Player --- tryToGetAudioFocus");
        // A play or resume of its own ends the wait for focus to come back.
        resumeOnFocus = false;
        if (audioFocusManager != null) {
            audioFocusManager.requestFocus();
        }
    }

    // Stats are updated first; PLAYING then (re)starts the 30-second stop timer and every other
    // state cancels it.
    public void handleStateChange(PlayerState playerState) {
        updatePlaybackStats(playerState);
        if (playerState == PlayerState.PLAYING) {
            startStopTimer();
        } else {
            cancelStopTimer();
        }
    }

    /**
     * Current playback position, or the track's stored position while an ad plays
     */
    @Override
    public int getBufferedPosition() {
        // During an ad the track's stored position is returned, so the ad's position is never
        // saved as the track's progress; sendPlayerEvent relies on this.
        if (isVastPlaying()) {
            if (currentTrack == null) return 0;
            return currentTrack.getPlayPosition();
        }
        return getCurrentPosition();
    }


    // END_LISTEN is posted with no delay. When the queue has a current audio, the Wi-Fi and wake
    // locks are released, the banner is cleared so isVastPlaying turns false, and the audio goes
    // back to PlayerManager; with none, only the event and the cleared failed banners remain.
    void finishPlayback() {
        sendEventDelayed(GaltetroEventType.END_LISTEN);
        Audio audio = PlayQueueManager.getInstance(context).currentAudio();
        adsHandler.clearFailedBanners();
        if (audio != null) {
            updateNotification();
            releaseWakeLock();
            setVastBanner(null);
            PlayerManager.getInstance(context).enqueueAudio(audio);
        }
    }

    public void sendPlaybackSpeed() {
        long id = (currentTrack != null) ? currentTrack.getId() : 0;
        // A speed of 0 counts as unset and posts nothing; without a track the id sent is 0.
        if (appPreferences.getPlayerSpeed() != 0) {
            PlaybackStatus status = new PlaybackStatus(id, appPreferences.getPlayerSpeed());
            EventBus.getDefault().post(status);
        }
    }

    // play passes its resumePlayback flag as autoPlay. A null or fully played audio starts at 0.
    // The position is rounded to whole seconds and kept only when above 0 and below the duration;
    // without autoPlay it backs up 5 seconds once past 5 seconds. Example: 65,400 rounds to
    // 65,000, under a 600-second duration, and gives 60,000; 4,600 rounds to 5,000 and stays
    // 5,000.
    protected int getAudioStartPosition(Audio audio, boolean autoPlay) {
        if (audio == null || audio.getPlayProgress() >= 100) {
            Logger.debug("getAudioStartPosition %s", 0);
            return 0;
        }
        int roundedPosition = (Math.round(audio.getPlayPosition() / 1000f) * 1000);
        if (roundedPosition > 0 && roundedPosition < (audio.getDurationvalue() * 1000L)) {
            if (autoPlay) {
                Logger.debug("getAudioStartPosition %s", roundedPosition);
                return roundedPosition;
            } else {
                int offset = 0;
                if (roundedPosition > 5 * 1000) {
                    offset = 5 * 1000;
                }
                Logger.debug("getAudioStartPosition %s", roundedPosition - offset);
                return roundedPosition - offset;
            }
        }
        Logger.debug("getAudioStartPosition %s", 0);
        return 0;
    }

    // Acquired without a timeout, so the lock stays held until releaseWakeLock.
    public void acquireWakeLock() {
        Logger.debug("Player --- adquireWakeLock");
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    // persistAudio checks this field for null, so after destroy stopped audios are no longer
    // persisted.
    @Override
    public void destroy() {
        offlineAudioManager = null;
    }

    protected void acquireWifiLock() {
        Logger.debug("Player --- adquireWifiLock");
        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    public abstract StoreEventCase getEventTracker();

    // When remote media is loaded the audio is sent as JSON built by Gson with an Audio instance
    // as its type adapter. A different audio on the remote side is then loaded, otherwise playback
    // just continues; errors are printed and swallowed.
    void playAudioCast(Audio audio) {
        Logger.debug("Player --- playAudioCast");
        try {
            if (castManager.isRemoteMediaLoaded()) {
                Gson gson = new GsonBuilder().registerTypeAdapter(Audio.class, new Audio()).create();
                castManager.play(new JSONObject(gson.toJson(audio)));
            }
            if (castManager.getRemotePlayback() != null && !castManager.getRemotePlayback().getCurrentAudioId().equals(audio.getId())) {
                castManager.getRemotePlayback().loadAudio(audio);
            } else {
                castManager.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The notification controller needs the service, but the download subscription is added either
    // way, and each call adds one more.
    protected void initNotification() {
        if (service != null) {
            notificationController = PlayerNotificationFactory.Companion.create(context, service, notificationDeps, appPreferences);
        }
        subscribeDownloadEvents();
    }

    // Pending auto-cache checks are dropped and the handler nulled so the next onAudioPlaying
    // schedules a fresh one.
    protected void onAudioStopped(Audio audio) {
        if (cacheHandler != null) {
            cacheHandler.removeCallbacksAndMessages(null);
            cacheHandler = null;
        }
        persistAudio(audio);
    }

    private void persistAudio(Audio audio) {
        // The field is read once into a local because destroy can null it.
        CacheDownloadedAudiosUseCase useCase = offlineAudioManager;
        if (useCase != null) {
            useCase.withContextAndAudio(context, audio).execute(
                    () -> ignoreSuccess(),
                    error -> ignoreError(error));
        }
    }

    // A cached duration of 0 is filled once the player reports a duration and saved in the
    // background. On Android 10 and above the cache handler is still created but nothing is
    // posted, so it only marks the step as done; while casting neither happens.
    protected void onAudioPlaying(Audio audio) {
        Logger.debug("Player --- onAudioPlaying");
        if (audio == null) return;
        if (audio.getCachedDuration() == 0 && getDuration() > 0) {
            audio.setCachedDuration(getDuration());
            updateCachedDurationUseCase.setAudio(audio).execute(
                    () -> ignoreResult(),
                    error -> ignoreErrorResult(error));
        }
        // Auto caching only runs below Android 10
        if (cacheHandler == null && !isCastConnected()) {
            cacheHandler = new Handler();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                cacheHandler.postDelayed(() -> cacheAudioIfNeeded(audio), 5000);
            }
        }
        if (!isVastPlaying()) {
            setVolume(appPreferences.getPlayerSpeed());
        }
        sendPlaybackSpeed();

    }

    // In this class it only releases the Wi-Fi lock; finishPlayback and onFocusLost call it for
    // that.
    @Override
    public void updateNotification() {
        Logger.debug("Player --- releaseWifiLock");
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    // PLAYING, INITIALIZED, BUFFERING and PREPARED all count as playing for the controls. Without
    // a track it returns before state is stored.
    void updateNotificationControls(PlayerState playerState) {
        Logger.debug("Player --- changeNotificationPlaybackControls");
        if (currentTrack == null) return;
        boolean inPlayState = playerState == PlayerState.PLAYING
                || playerState == PlayerState.INITIALIZED
                || playerState == PlayerState.BUFFERING
                || playerState == PlayerState.PREPARED;
        Logger.debug("isPlaying %s state %s", inPlayState, playerState);
        if (notificationController != null) {
            notificationController.showNotification(
                    currentTrack,
                    inPlayState,
                    PlayQueueManager.getInstance(context).hasNextAudio(),
                    PlayQueueManager.getInstance(context).hasPreviousAudio(),
                    (this instanceof RadioPlayer),
                    null);
        }
        state = playerState;
    }

    public void reportError(ErrorManager.Kind error) {
        ErrorManager.INSTANCE.onError(this, error, false);
    }

    // Rebuilds the notification for the given track using getState with the same four playing
    // states; without a controller nothing happens.
    @Override
    public void setTrack(T track) {
        Logger.debug("Player --- showOrRefreshNotification state: %s", PlayerManager.getInstance(context).getPlayerState());
        if (notificationController != null) {
            PlayerState playerState = getState();
            boolean inPlayState = playerState == PlayerState.PLAYING
                    || playerState == PlayerState.INITIALIZED
                    || playerState == PlayerState.BUFFERING
                    || playerState == PlayerState.PREPARED;
            notificationController.showNotification(
                    track,
                    inPlayState,
                    PlayQueueManager.getInstance(context).hasNextAudio(),
                    PlayQueueManager.getInstance(context).hasPreviousAudio(),
                    (this instanceof RadioPlayer),
                    null);
        }
    }

    // Listened percent is integer math, e.g. 90,000 of 1,800,000 ms gives 5. A zero duration
    // throws ArithmeticException, which the catch logs before clearPending still runs.
    public void reportListenProgress() {
        try {
            if (getTrack() instanceof Audio) {
                Audio audio = (Audio) getTrack();
                int listenedPercent = (getCurrentPosition() * 100) / getDuration();
                // Add analytics
                BatchHelper.sendEvent(BatchType.CONTINUE_LISTENING.getKey(), new BatchEventAttributes()
                        .put("episode_id", audio.getId().longValue())
                        .put("episode_listened_percent", listenedPercent)
                        .put("podcast_id", audio.getPodcastid()));
                Logger.debug("episode_name:%s, episode_listener:%s, podcast_name:%s, podcast_id:%s",
                        audio.getTitle(), listenedPercent, audio.getPodcasttitle(), audio.getPodcastid());
            }

        } catch (Exception e) {
            Logger.error(e, e.getMessage());
        }
        clearPending();
    }

    public void dismissNotification() {
        Logger.debug("Player --- dismissNotification");
        if (notificationController != null) {
            notificationController.hideNotification();
        }
    }

    public void pauseCast() {
        Logger.debug("Player --- pauseCast");
        try {
            if (castManager.isRemoteMediaPlaying()) {
                castManager.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // With the banner stack empty, either a banner just ended, leading back to the track or, after
    // a postroll, to the end, or the track itself ended and the delete-after-listen jobs run. With
    // banners stacked, the track is saved as ended and the next banner is resolved, continuing in
    // onAdsRetrieved, onAdsFailed or onAdsCompleted.
    void handleTrackEnd() {
        if (adsHandler.isBannerStackEmpty()) {
            if (hasVastBanner() && adsHandler.isBannerStackEmpty()) {
                // Report ads end event
                trackAdEnd();
                vastBannerManager.sendTracking(currentBanner, VastEvent.END);
                EventBus.getDefault().post(com.galtetro.app.model.PlayerState.PROMO_END);
                cancelAdProgress();
                stopEngine();
                if (currentAdsPosition == AdsPosition.POSTROLL) {
                    finishPlayback();
                } else {
                    // After a preroll or midroll, continue with the track
                    if (currentTrack instanceof Audio) {
                        // isAudioReady may instead start a license check and return false;
                        // playback then continues from that check's callbacks.
                        if (isAudioReady(((Audio) currentTrack), false, false, false)) {
                            play(getTrack(), false, false);
                        }
                    } else {
                        play(getTrack(), false, false);
                    }
                }
            } else {
                Audio audio = PlayQueueManager.getInstance(context).currentAudio();
                if (audio != null && userPreferences.isDeleteAudioEnabled(context)) {
                    DownloadController.INSTANCE.enqueueCachedDownloadJob(context, audio);
                    GaltetroJobManager.getInstance(context).addJob(new DeleteFromPendingJob(context, SessionManagerImpl.getInstance(context).getUserId(context), audio));
                }
                finishPlayback();
            }
        } else {
            // the audio has ended
            saveEndedTrack();
            subscriptions.add(adsHandler.getVastBanner(currentTrack)
                    .subscribe((resolvedTrack -> onAdsRetrieved(resolvedTrack)),
                            (error -> onAdsFailed(error)),
                            (() -> onAdsCompleted())));
        }
    }

    // A pending auto-resume is cancelled first so it cannot start a second play. Only Audio tracks
    // reach startPlayback here.
    public void play(T track, boolean autoPlay, boolean resumePlayback) {
        Logger.debug("Player --- play");
        cancelResume();
        // if is an audio (including podcast) has to check the playback position
        if (track instanceof Audio) {
            int startPosition = getAudioStartPosition((Audio) track, resumePlayback);
            startPlayback(track, startPosition);
        }
    }

    // The timestamp set here is what updatePlayPosition measures buffer time from. Because the
    // stack must be empty, this adds at most one preroll per call.
    void prepareAds() {
        appPreferences.setLastTimeRecordingTimestamp();
        sessionManager.start();
        Audio audio = PlayQueueManager.getInstance(context).currentAudio();
        if (audio != null && !canShowAds() &&
                adsHandler.shouldAddPreroll(audio) &&
                adsHandler.isBannerStackEmpty()) {
            Logger.debug("getAdsInfo -> adding new ad");
            ResolvedTrack resolvedTrack = new ResolvedTrack.Builder()
                    .withTrack(audio)
                    .withPosition(AdsPosition.PREROLL)
                    .build();
            adsHandler.addBanner(resolvedTrack);
        }
        // The first-play analytics event is logged once and the flag cleared so it never repeats.
        if (userPreferences.isFirstAudioPlay()) {
            new FacebookAnalytics(context).logPlayAudio();
            userPreferences.setFirstAudioPlay(false);
        }
        Logger.debug("VastBanner The AdsHandler stack is %s", adsHandler.getBannerStackSize());
    }

    void playRadioCast(Radio radio) {
        Logger.debug("Player --- playRadioCast");
        try {
            // The radio is loaded only when a remote playback object exists; a paused remote
            // player is then resumed.
            if (castManager.getRemotePlayback() != null) {
                castManager.getRemotePlayback().loadRadio(radio);
            }
            if (castManager.isRemoteMediaPaused()) {
                castManager.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns 0 when no remote media is loaded or the call throws; the long duration is narrowed
    // to int.
    public int getCastDuration() {
        Logger.debug("Player --- getCastDuration");
        int result = 0;
        try {
            if (castManager.isRemoteMediaLoaded()) {
                result = (int) (castManager.getMediaDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Also stops the ad progress polling.
    public void releaseWakeLock() {
        Logger.debug("Player --- releaseWakeLock");
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        cancelAdProgress();
    }

    // EventBus calls onEventMainThread methods on the main thread. A deletion refreshes the
    // notification only when the current track is still the queue's current audio.
    @SuppressWarnings("unused")
    public void onEventMainThread(Action action) {
        switch (action) {
            case AUDIO_ADDED:
                if (currentTrack != null) {
                    setTrack(currentTrack);
                }
                break;
            case AUDIO_DELETED:
                Audio storedAudio = PlayQueueManager.getInstance(context).currentAudio();
                if (storedAudio != null && currentTrack != null && currentTrack.equals(storedAudio)) {
                    setTrack(currentTrack);
                }
                break;
        }
    }

    public int getCurrentCastPosition() {
        Logger.debug("Player --- getCurrentCastPosition");
        int result = 0;
        try {
            if (castManager.isRemoteMediaLoaded()) {
                result = (int) (castManager.getCurrentMediaPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // A paused remote player resumes and, for unread audios, schedules the history write;
    // otherwise the audio is loaded unless the remote side is still loading.
    void resumeAudioCast(Audio audio) {
        Logger.debug("Player --- resumeAudioCast");
        try {
            if (castManager.isRemoteMediaPaused()) {
                castManager.play();
                if (audio.getUnread() > 0) {
                    scheduleHistoryWrite();
                }
            } else {
                if (castManager.getRemotePlayback() == null || !castManager.getRemotePlayback().isLoading()) {
                    playAudioCast(audio);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Resumes only when the pause came from a focus loss during playback, not from the user.
    @Override
    public void onFocusGained() {
        Logger.debug("Player --- onGainedAudioFocus");
        if (getState() == PlayerState.PAUSE && resumeOnFocus) {
            resumeOnFocus = false;
            resume();
        }
    }

    void resumeRadioCast(Radio radio) {
        Logger.debug("Player --- resumeRadioCast");
        try {
            if (castManager.isRemoteMediaPaused()) {
                castManager.play();
            } else {
                playRadioCast(radio);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Focus is kept in TV mode.
    @Override
    public void releaseResources() {
        Logger.debug("Player --- giveUpAudioFocus");
        if (audioFocusManager != null && !UiExtensionsKt.isTvMode(context)) {
            audioFocusManager.abandonFocus();
        }
    }

    protected boolean playWithAds(T track, boolean autoPlay, boolean resumePlayback) {
        return playWithAdsAt(track, autoPlay, resumePlayback, AdsPosition.PREROLL);
    }

    // Unregisters from EventBus, removes pending resume and stop callbacks, disposes the Rx
    // subscriptions and drops pending cache checks.
    @Override
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            Logger.debug("Crash -> unregister");
            EventBus.getDefault().unregister(this);
        }
        cancelResume();
        cancelStopTimer();
        clearPending();
        subscriptions.clear();
        if (cacheHandler != null) {
            cacheHandler.removeCallbacksAndMessages(null);
            cacheHandler = null;
        }
    }

    // Ads are requested only for users with the audio ad type, when not casting and without a fan
    // subscription. defer runs fetchAds and its blocking read on io, with results delivered on the
    // main thread. A true result means the ad path now owns playback, and the track plays from
    // onVastBannerError if no banner comes; false tells the caller to play the track.
    protected boolean playWithAdsAt(
            T track,
            boolean autoPlay,
            boolean resumePlayback, AdsPosition adsPosition) {
        UserPreferences userPreferences = new UserPreferences(context, new Gson());
        if (userPreferences.hasAdType(UserInfoAdType.AUDIO)
                && !isCastConnected()
                && !track.hasFanSuscription(context)) {
            adsSubscription = rx.Observable.defer(() -> fetchAds(track, adsPosition))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(it -> {
                        onVastBannerLoaded(userPreferences, resumePlayback, adsPosition, (VastBanner) it);
                    }, error -> {
                        onVastBannerError(adsPosition, track, autoPlay, resumePlayback, (Throwable) error);
                    });
            return true;
        }
        return false;
    }

    @Override
    public void stop() {
        stopPlayback(false);
    }

    // Replays from the computed start position rather than from the ad state; nothing happens
    // without a track.
    public void replayCurrent() {
        T track = currentTrack;
        if (track != null) {
            play(track, shouldAutoPlay, false);
        }
    }

    @Override
    public VolumeBooster getVolumeBooster() {
        return voiceBoost;
    }

    // Pausing and setting COMPLETED before cancelling the history write keeps a pending write from
    // running for a finished track.
    void saveEndedTrack() {
        Audio audio = PlayQueueManager.getInstance(context).currentAudio();
        if (audio != null) {
            AppLog.debug("SAVE ENDED: " + audio.getId());
            onPause();
            setState(PlayerState.COMPLETED);
            cancelHistoryWrite();
            if (userPreferences.isDeleteAudioEnabled(context)) {
                DownloadController.INSTANCE.enqueueCachedDownloadJob(context, audio);
                GaltetroJobManager.getInstance(context).addJob(new DeleteFromPendingJob(context, SessionManagerImpl.getInstance(context).getUserId(context), audio));
            }
        }
    }

    @Override
    public VastBanner getBanner() {
        return currentBanner;
    }

    public void seekCast(int pos) {
        Logger.debug("Player --- seekCast");
        try {
            if (castManager.isRemoteMediaLoaded()) {
                castManager.seek(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Null-safe, so it can be called before the cast manager is set.
    boolean isCastConnected() {
        return castManager != null && castManager.isConnected();
    }

    // Buffer time is the gap since the last recording timestamp, e.g. a stamp 1,200 ms old adds
    // 1,200 ms. The stamp is reset last, so the next call measures from here.
    public void updatePlayPosition(int playedPosition) {
        long bufferTime = System.currentTimeMillis() - appPreferences.getLastTimeRecordingTimestamp();
        appPreferences.setLastTimeRecordingBuffer(appPreferences.getLastTimeRecordingBuffer() + bufferTime);
        trackPlayStart();
        if (playedPosition < maxRecordingPosition) {
            startPlayback(getTrack(), playedPosition);
        } else {
            clearPending();
        }
        appPreferences.setLastTimeRecordingTimestamp();
    }

    // A duckable loss is ignored. Otherwise the Wi-Fi lock is released and, if playing, progress
    // is reported on the main looper and a resume is armed for onFocusGained.
    @Override
    public void onFocusLost(boolean canDuck) {
        Logger.debug("Player --- onLostAudioFocus");
        if (!canDuck) {
            updateNotification();
            if (getState() == PlayerState.PLAYING) {
                new Handler(Looper.getMainLooper()).post(this::reportListenProgress);
                resumeOnFocus = true;
            }
        }
    }

    // END_LISTEN uses no delay, but is still posted and runs after the current message; the event
    // reads the current track when it runs.
    public void sendEventDelayed(GaltetroEventType type) {
        long delay = 500;
        if (type == GaltetroEventType.END_LISTEN) {
            delay = 0;
        }
        handler.postDelayed(() -> sendPlayerEvent(type), delay);
    }

    // Pending delayed checks are removed first. Returns true only for an unexpired audio that is
    // either not downloaded or forced to play. A downloaded audio without forcePlay is reloaded by
    // id to refresh its license, and an expired one is handled after 2 seconds; both return false.
    boolean isAudioReady(Audio audio, boolean forceRefresh, boolean fromStart, boolean forcePlay) {
        if (delayedHandler != null) {
            delayedHandler.removeCallbacksAndMessages(null);
        }
        if (audio.hasExpired() || (audio.getStatus() == Audio.Status.DOWNLOADED && !forcePlay)) {
            if (audio.getStatus() == Audio.Status.DOWNLOADED && !forcePlay) {

                if (audio.getStatus() == Audio.Status.DOWNLOADED) {
                    audioLoader.setAudioId(currentTrack.getId()).subscribeWithHandlers(
                            it -> onLicenseRenewed(forceRefresh, fromStart, it),
                            error -> onLicenseCheckFailed(audio, forceRefresh, fromStart, error));
                } else {
                    state = PlayerState.EXPIRED;
                    setState(state);
                }
            } else {
                delayedHandler = new Handler();
                delayedHandler.postDelayed(() -> onAudioExpired(audio), 2000);
            }

        } else {
            return true;
        }
        return false;
    }

    // Only Audio tracks send events. A positive buffered position is written back into the track,
    // so during an ad the stored position is kept as it was.
    private void sendPlayerEvent(GaltetroEventType event) {
        if (currentTrack != null && context != null && getEventTracker() != null) {
            if (this.currentTrack instanceof Audio) {
                Logger.debug("sendEvent type:%s", event);
                Audio audio = (Audio) currentTrack;
                getEventTracker().execute(new StoreEventCase.EventHolder(new StoreEvent.Builder(event)
                        .forAudio(audio)));
                int playtime = getBufferedPosition();
                if (playtime > 0) {
                    ((Audio) currentTrack).setPlayPosition(getBufferedPosition());
                }
            }
        }
    }

    // The job gets the application context so it does not hold on to the caller's context.
    private static Unit enqueueHistory(Context ctx, WriteInHistoryPending historyPending) {
        GaltetroJobManager.getInstance(ctx.getApplicationContext())
                .addJob(new WriteInHistoryJob(ctx.getApplicationContext(), historyPending.getAudio()));
        return null;
    }

    private static Unit ignoreCompletion() {
        return null;
    }

    private static Unit ignoreFailure(Throwable error) {
        return null;
    }

    public void sendEventIfNoAd(GaltetroEventType event) {
        if (!isVastPlaying()) {
            sendEventDelayed(event);
        }
    }

    public abstract void onStateChanged(PlayerState playerState);

    public abstract void onError2(ErrorType errorType, boolean mirror);

    protected abstract void buildNotification(T track, boolean isPlayingState);

    public abstract void onImaAdsState(ImaAdsState state);

    // Values other than SHOWING and NOT_SHOWING leave the banner manager unchanged.
    @SuppressWarnings("unused")
    public void onEventMainThread(com.galtetro.app.model.PlayerState playerState) {
        if (vastBannerManager != null) {
            if (playerState == com.galtetro.app.model.PlayerState.SHOWING) {
                vastBannerManager.setPlayerShowing(true);
            } else if (playerState == com.galtetro.app.model.PlayerState.NOT_SHOWING) {
                vastBannerManager.setPlayerShowing(false);
            }
        }
    }

    public void onEventMainThread(ImaAdsState event) {
        onImaAdsState(event);
    }

    public abstract CustomFirebaseEventFactory getEventFactory();

    @Override
    public abstract void setState(PlayerState playerState);

    // Outside an ad, a state other than PLAYING sets resumeFlag, so the next non-ad PAUSE or STOP
    // in updatePlaybackStats skips logPlayStart once.
    private void trackPlayStart() {
        PlayerState playerState = getState();
        if (currentTrack instanceof Audio && !isVastPlaying()) {
            Audio audio = (Audio) currentTrack;
            resetPlaybackStats(audio.getId());
            if (playerState == PlayerState.PLAYING) {
                logPlayStart(audio.getId());
            } else {
                resumeFlag = true;
            }
        }
    }

    // The cast duration is used while casting. Once the duration is known and the position passes
    // 5 seconds, the history job is queued and the listened count rises by one; with a known
    // duration but 3,000 ms played it retries in 8 seconds, and a duration of 0 ends the checks.
    protected Runnable historyRunnable = new Runnable() {
        @Override
        public void run() {
            int duration;
            if (isCastConnected()) {
                duration = getCastDuration();
            } else {
                duration = getDuration();
            }
            int playPosition = getCurrentPosition();
            if (duration > 0 && playPosition > 5000) {
                if (currentTrack instanceof Audio) {
                    Audio audio = (Audio) currentTrack;
                    GaltetroJobManager.getInstance(context.getApplicationContext()).addJob(new WriteInHistoryJob(context.getApplicationContext(), audio));
                    AppPreferences preferences = new AppPreferences(context);
                    preferences.setPrefCountAudiosListened(context, preferences.getCountAudiosListened(context) + 1);
                }
            } else if (duration > 0) {
                handler.postDelayed(this, 8000);
            }
        }
    };

    // PLAYING stamps the start time, and during an ad with 0 buffered it is also the first play. A
    // later ad PLAYING adds the time since the pause start and clears it. During an ad, PAUSE or
    // STOP records a pause start unless stopFlag is set, which is consumed; outside an ad it logs
    // the start unless resumeFlag is set, which is consumed. UNINITIALIZED logs and clears
    // resumeFlag.
    private void updatePlaybackStats(PlayerState playerState) {
        Audio audio = null;
        if (currentTrack instanceof Audio) {
            audio = (Audio) currentTrack;
        }
        if (audio != null) {
            // Tracking is updated also while an ad is playing
            resetPlaybackStats(audio.getId());

            if (playerState == PlayerState.PLAYING) {
                if (isVastPlaying() && getBufferPercentage() == 0) {
                    firstPlayFlag = true;
                    playStartTime = System.currentTimeMillis();
                } else if (!isVastPlaying()) {
                    playStartTime = System.currentTimeMillis();
                } else if (pauseStartTime >= 0) {
                    // Resume
                    accumulatedPlayTime += (System.currentTimeMillis() - pauseStartTime);
                    pauseStartTime = -1;
                }
            } else if (playerState == PlayerState.STOP || playerState == PlayerState.PAUSE) {
                if (isVastPlaying()) {
                    // Pause
                    if (!stopFlag) {
                        pauseStartTime = System.currentTimeMillis();
                    } else {
                        stopFlag = false;
                    }
                } else {
                    if (!resumeFlag) {
                        logPlayStart(audio.getId());
                    } else {
                        resumeFlag = false;
                    }
                }
            } else if (playerState == PlayerState.UNINITIALIZED) {
                logPlayStart(audio.getId());
                resumeFlag = false;
            }
        }
    }

    // Filtering happens before the hop to the main thread, so only DOWNLOADED events reach
    // onDownloadChanged.
    private void subscribeDownloadEvents() {
        subscriptions.add(RxBus.observe(DownloadChangedEvent.class)
                .toObservable()
                .filter(it -> isDownloaded(it))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    onDownloadChanged(it);
                }));
    }

    // Resumes a paused or stopped track once Wi-Fi and network are both available. Otherwise it
    // reposts every 5 seconds while MAX_RETRY_TIMES exceeds retryCount's value before the
    // increment: from 0, ten reposts, then it stops.
    Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.isWifiConnected(context)
                    && AppUtils.isNetworkConnectedFor(context)
                    && currentTrack != null
                    && (getState() == PlayerState.PAUSE || getState() == PlayerState.STOP)) {
                play(currentTrack, shouldAutoPlay, false);
                cancelResume();
            } else if (currentTrack != null && MAX_RETRY_TIMES > retryCount++) {
                handler.postDelayed(resumeRunnable, 5000);
            }
        }
    };

    // Progress is a 0 to 1 fraction, e.g. 15,000 of 60,000 ms gives 0.25; a zero duration gives
    // NaN or Infinity rather than an exception. It reposts each second until the banner reports
    // its quartile events sent, and stops once the banner is cleared.
    protected Runnable adProgressRunnable = new Runnable() {
        @Override
        public void run() {
            float progress = getCurrentPosition() / (float) getDuration();
            // notify banner progress
            if (currentBanner != null) {
                currentBanner.notifyPromoProgress(progress, vastBannerManager);
                // Keep checking until the quartile events are sent
                if (!currentBanner.areQuartileEventsSent()) {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };
}
