/*
 * Plays podcast audio from the shared play queue through one lazily created Android MediaPlayer,
 * and plays VAST ad media through that same player. A play request goes from playCurrentAudio to
 * an ad lookup. If an ad is found, playVastBanner loads the ad media. Otherwise play picks a URL
 * or local path, loadAudio resets the player, and createUrlObservable resolves redirects on an io
 * thread before startPlayback calls prepareAsync and onPrepared starts and seeks. Every transition
 * except onStateChanged goes through setStateWithError, which updates the notification and posts a
 * PlaybackStatus on EventBus. When a cast session is connected, position, duration, seek, pause
 * and resume go to the cast helpers instead of the MediaPlayer.
 */
package com.galtetro.app.player;

import app.playqueue.PlayQueueManager;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.activeandroid.rxschedulers.AndroidSchedulers;
import com.google.gson.Gson;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.podcast.GetAudioInfoJob;
import com.galtetro.app.api.vast.VastEvent;
import com.galtetro.app.downloader.DownloadChangedEvent;
import com.galtetro.app.model.AdsPosition;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioDownload;
import com.galtetro.app.model.GaltetroEventType;
import com.galtetro.app.model.RedirectionResult;
import com.galtetro.app.model.RedirectionStatus;
import com.galtetro.app.model.vast.VastBanner;
import com.galtetro.app.player.exoplayer.ImaAdsState;
import com.galtetro.app.player.model.ErrorType;
import com.galtetro.app.service.PlayerService;
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.AppLog;
import com.galtetro.core.user.UserPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

import app.playback3.SilentMaybeObserver;
import app.playback3.PlaybackStatus;

import app.di4.ResolvedTrack;

import listen.events.StoreEventCase;

import app.jobs.UpdateAudioProgressJob;

import crash.CrashReporter;

import logging.Logger;

/**
 * All four MediaPlayer callbacks arrive on this instance; createMediaPlayer and transferToPlayer
 * register them on every player this class owns.
 */
public class AudioPlayer extends TrackPlayer<Audio> implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    /**
     * Last buffering percentage accepted by onBufferingUpdate, returned by getBufferPercentage;
     * loadAudio resets it to 0, which makes the next update pass the throttle unconditionally.
     */
    private int bufferingProgress;

    /**
     * Created on demand by getOrCreateMediaPlayer and set back to null after release in release
     * and onError, so the next access builds a fresh player instead of touching a released one.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Holds the pending URL resolution from loadAudio; reportListenProgress, release and
     * stopPlaybackInternal unsubscribe it so a late result cannot start playback after the user
     * paused or stopped.
     */
    private Subscription progressSubscription;

    /**
     * Filled by the component injection in the constructor; the ad path uses it to record when an
     * audio ad was last played.
     */
    @Inject
    UserPreferences userPreferences2;

    /**
     * Filled by the component injection and handed out through getEventTracker.
     */
    @Inject
    StoreEventCase eventSource;

    /**
     * Error attached to the latest state change and sent in the PlaybackStatus; setState passes
     * null, so any plain state change clears it.
     */
    private ErrorType errorType;

    /**
     * Set from the postRoll flag in playVastBanner, read once by getAudioStartPosition in
     * onPrepared, then reset to false so later tracks start normally.
     */
    private boolean usePositionOnStart;

    public AudioPlayer(Context context, PlayerService service) {
        super(context, service);
        // Injection fills the @Inject fields, so it must run before anything reads
        // userPreferences2 or eventSource.
        GaltetroApplication.instance.getAppComponent().inject(this);
        initNotification();
    }

    /**
     * A newly created player is reset right away so it starts in the Idle state that setDataSource
     * requires.
     */
    private MediaPlayer getOrCreateMediaPlayer() {
        if (mediaPlayer == null) {
            createMediaPlayer();
            mediaPlayer.reset();
        }
        return mediaPlayer;
    }

    private boolean hasLocalFile() {
        Audio audio = PlayQueueManager.getInstance(context)
                .currentAudio();
        // Only requires a non-null file value, which may be a remote URL as well as a path;
        // onCommand PLAY does nothing when this is false.
        return audio != null && audio.getFile(context) != null;
    }

    private void createMediaPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            // The partial wake lock keeps the CPU running while the screen is off, so playback
            // continues in the background.
            mediaPlayer.setWakeMode(context.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepared listener for the replacement player built in onDownloadChanged. It swaps a
     * streaming player for one reading the downloaded file without losing the listening position,
     * and does nothing when no current player exists.
     */
    private void transferToPlayer(MediaPlayer mp) {
        if (mediaPlayer != null) {
            // Seeking before start and pausing the old player only afterwards keeps audio output
            // gapless, so the switch lands where the stream was.
            mp.seekTo(mediaPlayer.getCurrentPosition());
            mp.start();
            mediaPlayer.pause();
            mediaPlayer.release();
            // The replacement player was built with only prepared and error listeners, so the full
            // set is attached again before it becomes the main player.
            mp.setOnBufferingUpdateListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnErrorListener(this);
            mp.setOnPreparedListener(this);
            mp.setWakeMode(context.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer = mp;
            // The volume booster is tied to an audio session id, and the new player has its own
            // session, so it is attached again.
            getVolumeBooster().attachSession(getOrCreateMediaPlayer().getAudioSessionId());
        }
    }

    /**
     * Error listener for the temporary player in onDownloadChanged. It frees that player, and
     * returning true tells MediaPlayer the error was handled, so no completion callback follows.
     */
    private static boolean releaseOnError(MediaPlayer mp, int what, int extra) {
        mp.release();
        return true;
    }

    /**
     * Runs on the main thread with the URL emitted by createUrlObservable. The file is stored on
     * the track before the empty check, so an empty result is also written, unless an ad is
     * playing. Preparation is asynchronous, so the PREPARED state is set before onPrepared
     * actually starts playback.
     */
    private void startPlayback(MediaPlayer mp, Audio audio, String url) {
        try {

            if (!isVastPlaying()) {
                currentTrack.setFile(url, true, context);
            }
            if (TextUtils.isEmpty(url)) {
                setState(PlayerState.ERROR);
                return;
            }
            AppLog.debug("testt Audioplayer url " + url);
            Map<String, String> headers = new HashMap<>();
            // The User-Agent header is sent with every network request the MediaPlayer makes for
            // this data source.
            headers.put("User-Agent", AppUtils.buildUserAgent(context));
            mp.setDataSource(context, Uri.parse(url), headers);
            // greenrobot EventBus throws when an already registered subscriber registers again, so
            // registration is checked first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            mp.prepareAsync();
            setState(PlayerState.PREPARED);
            acquireWakeLock();

            // Only remote sources need the Wi-Fi lock; local files just refresh the notification.
            if (url.startsWith("http")) {
                acquireWifiLock();
            } else {
                updateNotification();
            }

            UserPreferences userPreferences = new UserPreferences(context, new Gson());
            userPreferences.setCurrentAudioId(audio.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * preAds is true for ad media, which skips both network checks below. The checks apply only
     * when shouldAutoPlay is false and the URL starts with http. An uncached track whose status is
     * DOWNLOADED, ERROR or ERROR_INTEGRITY gets DOWNLOAD_ERROR. Without Wi-Fi while Wi-Fi-only
     * listening is enabled, the track gets LISTEN_WIFI. Both paths still set currentTrack so
     * listeners know which track failed.
     */
    private void loadAudio(Audio audio, String url, boolean preAds) {

        if (!preAds) {
            if (!shouldAutoPlay && url != null && url.startsWith("http") && !audio.isCached() && (audio.getStatus() == Audio.Status.DOWNLOADED || audio.getStatus() == Audio.Status.ERROR || audio.getStatus() == Audio.Status.ERROR_INTEGRITY)) {
                currentTrack = audio;
                setState(PlayerState.DOWNLOAD_ERROR);
                return;
            }
            if (!shouldAutoPlay && url != null && url.startsWith("http") && !AppUtils.isWifiConnected(context) && new UserPreferences(context, new Gson()).isListenWifi()) {
                currentTrack = audio;
                setState(PlayerState.LISTEN_WIFI);
                return;
            }
        }

        final MediaPlayer mp = getOrCreateMediaPlayer();
        try {
            // reset returns the player to Idle so setDataSource is legal again; the
            // IllegalStateException some states throw here is only logged.
            mp.reset();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        bufferingProgress = 0;

        setState(PlayerState.INITIALIZED);

        currentTrack = audio;

        if (audio != null) {
            UserPreferences userPreferences = new UserPreferences(context, new Gson());
            userPreferences.setLastAudio(currentTrack.getId());
        }

        // The subscription is kept so stop or pause can cancel it before startPlayback runs;
        // resolution errors are only printed, and the state stays INITIALIZED.
        progressSubscription = createUrlObservable(currentTrack, url, preAds)
                .subscribe(s -> startPlayback(mp, audio, s), Throwable::printStackTrace);
    }

    /**
     * Progress is an integer percentage that truncates. For example, 150000 ms of 200000 gives 75,
     * and 199000 of 200000 gives 99, which is bumped to 100 so a nearly finished episode counts as
     * complete. Nothing is saved during ads, for a null audio, or when duration or position is 0,
     * but saveLastPlayTime always runs.
     */
    private void saveProgress(Audio audio) {
        if (!isVastPlaying()) {
            if (audio != null) {
                int duration = getDuration();
                int position = getCurrentPosition();
                if (duration > 0 && position > 0) {
                    int progress = position * 100 / duration;
                    if (progress == 99) {
                        progress = 100;
                    }

                    audio.setPlayPosition(position);
                    audio.setPlayProgress(progress);

                    // Enque job to save progress
                    UpdateAudioProgressJob job = new UpdateAudioProgressJob(context, audio, position, progress);
                    GaltetroJobManager.getInstance(context).addJob(job);
                }
            }
        }
        saveLastPlayTime();
    }

    /**
     * Uses the position it is given, such as a seek target, instead of reading the player, and
     * does not apply the 99-to-100 bump. Progress stays 0 when the duration is unknown. Only the
     * job is enqueued; the Audio object's fields are left unchanged.
     */
    private void saveProgressAt(Audio audio, int position) {

        int progress = 0;
        if (getDuration() > 0 && position > 0) {
            progress = position * 100 / getDuration();
        }

        // Enque job to save progress
        UpdateAudioProgressJob job = new UpdateAudioProgressJob(context, audio, position, progress);
        GaltetroJobManager.getInstance(context).addJob(job);
    }

    @Override
    public void onStateChanged(PlayerState state) {
        // Unlike setStateWithError, this only stores the state and refreshes the notification
        // controls; no PlaybackStatus is posted and no resources are released.
        this.state = state;
        updateNotificationControls(state);
    }

    @Override
    public void stopPlayback(boolean retry) {
        // seek is false, so stopPlaybackInternal saves the listening progress before stopping.
        stopPlaybackInternal(retry, false);
    }

    @Override
    public int getDuration() {
        if (isCastConnected()) {
            return getCastDuration();
        }
        return getAudioDuration();
    }

    //IMA ads
    @Override
    public void onImaAdsState(ImaAdsState event) {
    }

    @Override
    protected void buildNotification(Audio playable, boolean download) {
        // The notification's next and previous buttons mirror the queue. The download control is
        // enabled only when the status is DOWNLOADED.
        boolean canGoToNext = PlayQueueManager.getInstance(context).hasNextAudio();
        boolean canGoToPrevious = PlayQueueManager.getInstance(context).hasPreviousAudio();
        boolean canDownload = playable.getStatus() == Audio.Status.DOWNLOADED;
        notificationController.updatePlaybackState(playable, canGoToNext, canGoToPrevious, canDownload, false, false);
    }

    /**
     * Ad media plays through the same MediaPlayer as content. loadAudio is called with preAds
     * true, which skips the Wi-Fi and download checks and makes createUrlObservable emit the URL
     * without redirect resolution. The media URL is read from currentBanner after setVastBanner
     * has run.
     */
    @Override
    public void playVastBanner(VastBanner vastBanner, boolean postRoll, AdsPosition position) {
        usePositionOnStart = postRoll;
        Audio audio = PlayQueueManager.getInstance(context).currentAudio();
        setVastBanner(vastBanner);
        currentAdsPosition = position;
        loadAudio(audio, currentBanner.getMediaFile(), true);
        trackAdStart();
        if (currentTrack != null) {
            // Posts a PlaybackStatus built with the track id and 1f.
            EventBus.getDefault().post(new PlaybackStatus(currentTrack.getId(), 1f));
        }
    }

    /**
     * Order matters here. Notification controls update first. STOP and COMPLETED release
     * resources. A PLAYING state that is not an ad triggers onAudioPlaying. handleStateChange runs
     * while this.state still holds the previous state, and only then are the new state and error
     * stored.
     */
    public void setStateWithError(PlayerState state, ErrorType error) {

        updateNotificationControls(state);

        if (state == PlayerState.STOP
                || state == PlayerState.COMPLETED) {
            releaseResources();
        }
        if (state == PlayerState.PLAYING && !isVastPlaying()) {
            onAudioPlaying(currentTrack);
        }

        handleStateChange(state);

        this.state = state;
        this.errorType = error;

        // The id is read before UNINITIALIZED clears currentTrack, so the final status still names
        // the track that was playing; it is 0 when there was none.
        long audioId = currentTrack != null ? currentTrack.getId() : 0;
        if (state == PlayerState.UNINITIALIZED) {
            currentTrack = null;
        }
        PlaybackStatus playbackStatus = new PlaybackStatus(audioId, state, errorType);
        EventBus.getDefault().post(playbackStatus);
    }

    /**
     * The ERROR state is published before cleanup. Progress is saved only when the player has a
     * position and no ad is playing. The player is stopped if it is playing and reset to Idle, and
     * release is optional. Any exception from these player calls is printed and not rethrown.
     */
    @Override
    public void onError2(ErrorType error, boolean release) {
        setStateWithError(PlayerState.ERROR, error);
        try {
            MediaPlayer mp = getOrCreateMediaPlayer();
            if (mp.getCurrentPosition() > 0 && !isVastPlaying()) {
                saveProgress(currentTrack);
            }
            try {
                if (mp.isPlaying()) {
                    mp.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mp.reset();

            if (release) {
                release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeAndRelease() {
        // Progress has to be saved before release, because release sets the state to
        // UNINITIALIZED, after which getAudioPosition returns 0 and saveProgress would skip the
        // save.
        if (currentTrack != null && !hasVastBanner()) {
            saveProgress(currentTrack);
        }
        release();
        dismissNotification();
        // Closing also stops the hosting PlayerService, ending the background session.
        PlayerService.Companion.stop(context);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void setVolume(float difference) {
        // Despite its name, this sets the playback speed through PlaybackParams. It does that only
        // on API 23 (M) and above and not during ads; for example, 1.5f plays 50% faster. Errors
        // thrown by setPlaybackParams are caught and printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isVastPlaying()) {
            MediaPlayer mp = getOrCreateMediaPlayer();
            PlaybackParams pbk = new PlaybackParams();
            pbk.setSpeed(difference);

            try {
                mp.setPlaybackParams(pbk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return Duración del audio
     */
    public int getAudioDuration() {
        // The MediaPlayer is asked only in PLAYING, PAUSE or STOP, where it has a loaded source.
        // In any other state, or if it reports 0, the cached duration of currentTrack is used, or
        // the queue's current audio when there is no track. For example, during PREPARED the
        // cached value is returned.
        int duration = 0;
        if (state == PlayerState.PLAYING || state == PlayerState.PAUSE || state == PlayerState.STOP) {
            try {
                duration = getOrCreateMediaPlayer().getDuration();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        if (duration == 0) {
            Audio audio = currentTrack != null ? currentTrack : PlayQueueManager.getInstance(context).currentAudio();
            if (audio != null) {
                duration = audio.getCachedDuration();
            }
        }

        return duration;
    }

    @Override
    public void stopEngine() {
        // Acts only while PLAYING or PAUSE. It stops the engine and clears the ad banner but does
        // not change the state field.
        if (state == PlayerState.PLAYING || state == PlayerState.PAUSE) {
            try {
                getOrCreateMediaPlayer().stop();
                updateNotification();
                releaseWakeLock();
                setVastBanner(null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same state gate as getAudioDuration; in other states the position is 0 instead of a value
     * read from a player that has no loaded source.
     */
    public int getAudioPosition() {
        int position = 0;
        if (state == PlayerState.PLAYING
                || state == PlayerState.PAUSE
                || state == PlayerState.STOP) {
            final MediaPlayer mp = getOrCreateMediaPlayer();
            try {
                position = mp.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        return position;
    }

    /**
     * A paused player just resumes. Otherwise shouldAutoPlay takes the download flag, and playback
     * goes ahead when any one holds: download was requested, there is no audio, it is DOWNLOADED,
     * Wi-Fi is connected, or Wi-Fi-only listening is off. Failing all of them gives LISTEN_WIFI.
     * The ad lookup then decides between playing an ad first (onSuccess) and playing the content
     * (onComplete).
     */
    @Override
    public void playCurrentAudio(boolean download, boolean ads, boolean resume) {
        Logger.log("TrackPlayer -- AudioPlayer --- play");
        if (state == PlayerState.PAUSE) {
            resumeOrPlay();
        } else {
            Audio audio = PlayQueueManager.getInstance(context).currentAudio();
            shouldAutoPlay = download;
            if (download || audio == null || audio.getStatus() == Audio.Status.DOWNLOADED || AppUtils.isWifiConnected(context) || !new UserPreferences(context, new Gson()).isListenWifi()) {
                currentTrack = audio;
                showNotification(audio, true);
                adsHandler.getVastBanner(currentTrack)
                        .subscribe(new SilentMaybeObserver<ResolvedTrack>() {
                            @Override
                            public void onSuccess(ResolvedTrack track) {
                                // reportListenProgress pauses whatever is playing and cancels
                                // pending URL resolution before the ad takes over the shared
                                // MediaPlayer.
                                reportListenProgress();
                                userPreferences2.updateLastAudioAdPlayedDate();
                                playVastBanner(track.getVastBanner(), true, track.getPosition());
                                EventBus.getDefault().post(track.getVastBanner());
                            }

                            @Override
                            public void onComplete() {
                                setState(PlayerState.INITIALIZED);
                                // Content plays only if isAudioReady accepts it and the file value
                                // is not empty; tryResumeWithAds gets the first chance, and play
                                // runs only when it returns false.
                                if (audio != null && isAudioReady(currentTrack, download, ads, resume)) {
                                    if (!TextUtils.isEmpty(audio.getFile(context))) {
                                        //Audio ok => play
                                        if (!tryResumeWithAds(audio, download, ads)) {
                                            play(audio, download, ads);
                                        }
                                    }
                                }
                            }
                        });
            } else {
                currentTrack = audio;
                setState(PlayerState.LISTEN_WIFI);
            }
        }
    }

    @Override
    public Audio getTrack() {
        return currentTrack;
    }

    @Override
    public int getCurrentPosition() {
        if (isCastConnected()) {
            return getCurrentCastPosition();
        }
        return getAudioPosition();
    }

    @Override
    public PlayerState getState() {
        return state;
    }

    @Override
    public IPlayer.Type getType() {
        return IPlayer.Type.AUDIO;
    }

    /**
     * Only the current, non-ad track is affected. While PLAYING, a second player prepares the
     * downloaded file and transferToPlayer swaps it in at the same position. While PAUSE, the
     * player is stopped, so the next play reloads from the downloaded file.
     */
    @Override
    void onDownloadChanged(DownloadChangedEvent event) {
        if (currentTrack != null && event.audio.getId().equals(currentTrack.getId()) && !isVastPlaying()) {
            if (state == PlayerState.PLAYING) {
                MediaPlayer mp = new MediaPlayer();
                mp.setOnPreparedListener(this::transferToPlayer);

                mp.setOnErrorListener(AudioPlayer::releaseOnError);

                try {
                    mp.setDataSource(event.audio.getFile(context));
                    mp.prepareAsync();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // If the data source cannot be set, the temporary player is released at once,
                    // because it never reaches onPrepared, where the swap would take ownership.
                    mp.release();
                }
            } else if (state == PlayerState.PAUSE) {
                stop();
            }
        }
    }

    /**
     * Pauses playback. It cancels pending URL resolution, sends PAUSE_LISTEN, then pauses either
     * the cast session or the local player. Locally it acts only in PLAYING; content pauses save
     * progress through onPause, while ad pauses record only the last play time. The scheduled
     * history write is cancelled in every case.
     */
    @Override
    public void reportListenProgress() {
        super.reportListenProgress();

        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
        }

        sendEventIfNoAd(GaltetroEventType.PAUSE_LISTEN);

        if (isCastConnected()) {
            setState(PlayerState.PAUSE);
            pauseCast();
            onPause();
        } else {
            final MediaPlayer mp = getOrCreateMediaPlayer();
            if (state == PlayerState.PLAYING) {
                try {
                    trackAdPause();
                    mp.pause();
                    setState(PlayerState.PAUSE);
                    updateNotification();
                    releaseWakeLock();
                    if (!isVastPlaying()) {
                        onPause();
                    } else {
                        saveLastPlayTime();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        cancelHistoryWrite();
    }

    @Override
    public void onPause() {
        // Saves progress for the queue's current audio rather than currentTrack; during ads
        // nothing is written.
        if (!isVastPlaying()) {
            Audio audio = PlayQueueManager.getInstance(context)
                    .currentAudio();
            if (audio != null) {
                saveProgress(audio);
            }
        }
    }

    @Override
    public void replay(boolean download) {
        // replay never asks for ads or resume and passes download straight through, which also
        // sets shouldAutoPlay.
        playCurrentAudio(download, false, false);
    }

    /**
     * Each playback command clears ErrorManager before acting. Seek, next, previous and pause are
     * ignored while an ad plays so the ad cannot be skipped through them.
     */
    @Override
    public void onCommand(Action action, Object... args) {
        switch (action) {
            case PLAY:
                ErrorManager.INSTANCE.clear();
                if (hasLocalFile()) {
                    sendEventIfNoAd(GaltetroEventType.START_LISTEN);
                    prepareAds();
                    replay(false);
                }
                break;
            case PLAY_PAUSE:
                ErrorManager.INSTANCE.clear();
                // While a track is still loading, PLAY_PAUSE cancels it instead of pausing.
                // playbackFlag forces stopPlaybackInternal to run its stop block even in
                // INITIALIZED.
                if (state == PlayerState.INITIALIZED
                        || state == PlayerState.PREPARED
                        || state == PlayerState.BUFFERING) {
                    playbackFlag = true;
                    stop();
                } else if (state == PlayerState.PAUSE) {
                    resumeOrPlay();
                } else if (state == PlayerState.PLAYING) {
                    reportListenProgress();
                } else {
                    replay(false);
                }
                break;
            case FORCE_PLAY:
                ErrorManager.INSTANCE.clear();
                // seek=true stops without saving progress; replay(true) then bypasses the Wi-Fi
                // and download checks through shouldAutoPlay.
                stopPlaybackInternal(false, true);
                replay(true);
                break;
            case FORCE_PLAY_FROM_DOWNLOAD:
                ErrorManager.INSTANCE.clear();
                stop();
                playCurrentAudio(true, true, false);
                break;
            case PAUSE:
                if (!isVastPlaying()) {
                    reportListenProgress();
                }
                break;
            case STOP:
                stop();
                break;
            case FORCE_STOP:
                // playbackFlag makes stopPlaybackInternal stop the player and save even when the
                // state is INITIALIZED.
                playbackFlag = true;
                stop();
                break;
            case SEEKTO:
                if (!isVastPlaying()) {
                    // args[0] must be an Integer; the cast unboxes it, so any other type throws
                    // ClassCastException.
                    updatePlayPosition((int) args[0]);
                }
                break;
            case NEXT:
                ErrorManager.INSTANCE.clear();
                if (!isVastPlaying()) {
                    next();
                }
                break;
            case PREVIOUS:
                ErrorManager.INSTANCE.clear();
                if (!isVastPlaying()) {
                    skipToPrevious();
                }
                break;
            case CLOSE:
                closeAndRelease();
                break;
            case SEEK_PREV:
                if (!isVastPlaying()) {
                    seekBackward();
                }
                break;
            case SEEK_NEXT:
                if (!isVastPlaying()) {
                    seekForward();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void next() {
        skipToNext(true);
    }

    /**
     * Progress must be saved before the queue moves, because saveProgress writes the player's
     * current position onto the queue's current audio. Action.NEXT is then posted on EventBus.
     */
    public void skipToNext(boolean saveCurrentProgress) {
        if (saveCurrentProgress) {
            saveProgress(PlayQueueManager.getInstance(context)
                    .currentAudio());
        }
        PlayQueueManager.getInstance(context).nextAudio();
        EventBus.getDefault().post(Action.NEXT);
    }

    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int progress) {
        // A report is handled only when it is at least 5 points above the previous one. The first
        // report and smaller moves are just recorded. For example, 10 to 13 is recorded silently,
        // while 13 to 20 is handled.
        if (bufferingProgress == 0 || progress - bufferingProgress < 5) {
            bufferingProgress = progress;
        } else {
            bufferingProgress = progress;
            if (currentTrack != null) {

                if (!shouldAutoPlay
                        && currentTrack.getFile(context) != null
                        && currentTrack.getFile(context).startsWith("http")
                        && !AppUtils.isWifiConnected(context)
                        && new UserPreferences(context, new Gson()).isListenWifi()) {

                    // LISTEN_WIFI is set before stop, so stopPlaybackInternal sees it, skips
                    // saving progress and skips mp.stop, then moves to STOP. A resume attempt is
                    // then scheduled 5000 ms later with retryCount reset to 0.
                    setState(PlayerState.LISTEN_WIFI);
                    stop();
                    cancelResume();
                    retryCount = 0;
                    handler.postDelayed(resumeRunnable, 5000);
                    return;
                }

                // While playing, buffering is not reported, so the UI does not show a loading
                // state during normal streaming.
                if (state != PlayerState.PLAYING) {
                    PlaybackStatus playbackStatus = new PlaybackStatus(currentTrack.getId(), PlayerState.BUFFERING, progress);
                    EventBus.getDefault().post(playbackStatus);
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handleTrackEnd();
    }

    /**
     * Every engine error first ends any promo or ad: PROMO_END is posted, ad and stop timers are
     * cancelled and the banner is cleared. The failing player is released and set to null, so the
     * next call creates a new one. Returning true marks the error handled, so MediaPlayer does not
     * call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, final int error, int extra) {
        AppLog.debug("testt Error audioplayer tipo " + error);

        EventBus.getDefault().post(com.galtetro.app.model.PlayerState.PROMO_END);

        cancelAdProgress();
        cancelStopTimer();
        setVastBanner(null);

        if (error == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            if (currentTrack != null) {
                AppUtils.trackAnalyticsAction(context, Analytics.FAILS, "Player_Audio_UNKNOWN", currentTrack.getTitle());
            }
        } else if (currentTrack != null) {
            AppUtils.trackAnalyticsAction(context, Analytics.FAILS, "Player_Audio_MEDIA_SERVER_DIED_" + error, currentTrack.getTitle());
        }
        try {
            MediaPlayer mediaPlayerErrorReset = getOrCreateMediaPlayer();
            try {
                mediaPlayerErrorReset.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayerErrorReset.release();
            mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Code -38 is never reported through reportError, and nothing is reported when no track is
        // loaded.
        if (currentTrack != null && error != -38) {
            reportError(mapErrorKind(error));
        } else if (error == -38 && mediaPlayer != null) {
            AppLog.debug("testt release audioplayer");
        }
        return true;
    }

    /**
     * For content, a DOWNLOADED audio first posts BUFFERING at 100 so the UI shows a full buffer.
     * After start, the saved start position is applied only when it is strictly between 0 and the
     * duration; for example, 0 or a value past the end plays from the beginning. For ads,
     * impressions and the START event are sent and the ad progress timer starts.
     */
    @Override
    public void onPrepared(final MediaPlayer mp) {
        if (!isVastPlaying()) {
            Audio audio = PlayQueueManager.getInstance(context)
                    .currentAudio();
            if (audio != null) {

                if (audio.getStatus() == Audio.Status.DOWNLOADED) {
                    PlaybackStatus playbackStatus = new PlaybackStatus(audio.getId(), PlayerState.BUFFERING, 100);
                    EventBus.getDefault().post(playbackStatus);
                }

                try {
                    mp.start();
                    int start = getAudioStartPosition(audio, usePositionOnStart);
                    if (start > 0 && start < mp.getDuration()) {
                        mp.seekTo(start);
                    }
                    usePositionOnStart = false;
                    // A successful start clears the error state and records the track as the last
                    // played.
                    ErrorManager.INSTANCE.clear();
                    setState(PlayerState.PLAYING);
                    if (currentTrack != null) {
                        UserPreferences userPreferences = new UserPreferences(context, new Gson());
                        userPreferences.setLastAudio(currentTrack.getId());
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    if (currentTrack != null) {
                        AppUtils.trackAnalyticsAction(context, Analytics.FAILS, "Player_Audio_ILLEGAL1", currentTrack.getTitle());
                    }
                    setState(PlayerState.ERROR);
                    return;
                }

                scheduleHistoryWrite();
            }
        } else {
            try {
                mp.start();
                setState(PlayerState.PLAYING);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                if (currentTrack != null) {
                    AppUtils.trackAnalyticsAction(context, Analytics.FAILS, "Player_Audio_AUDIO_LOCAL_FILE_MISSING_ILLEGAL2", currentTrack.getTitle());
                }
                setState(PlayerState.ERROR);
                return;
            }
            if (hasVastBanner()) {
                //Init banner ad
                if (currentBanner != null) {
                    ArrayList<String> impressions = currentBanner.getImpression();
                    if (impressions != null) {
                        for (String vastImpressionUrl : impressions) {
                            vastBannerManager.sendRequest(vastImpressionUrl);
                        }
                    }
                }
                vastBannerManager.sendTracking(currentBanner, VastEvent.START);
            }
            scheduleAdProgress();
        }
        // Runs after either branch, so the booster always follows the session of the player that
        // just started.
        getVolumeBooster().attachSession(getOrCreateMediaPlayer().getAudioSessionId());
    }

    /**
     * Unlike saveProgress, this writes position and progress even when they are 0. It reads the
     * player through getAudioPosition and getAudioDuration rather than the cast-aware getters, and
     * does not call saveLastPlayTime.
     */
    @Override
    public void onStopped() {
        if (!isVastPlaying()) {
            Audio audio = PlayQueueManager.getInstance(context)
                    .currentAudio();
            if (audio != null) {

                int progress = 0;
                if (getAudioDuration() > 0 && getAudioPosition() > 0) {
                    progress = getAudioPosition() * 100 / getAudioDuration();
                    if (progress == 99) {
                        progress = 100;
                    }
                }

                audio.setPlayPosition(getAudioPosition());
                audio.setPlayProgress(progress);

                // Enque job to save progress
                UpdateAudioProgressJob job = new UpdateAudioProgressJob(context, audio, getAudioPosition(), progress);
                GaltetroJobManager.getInstance(context).addJob(job);
            }
        }
    }

    /**
     * URL choice runs in two branches. When online and the audio is not DOWNLOADED, an existing
     * local file is tried first, then an AudioDownload row if progress is 100. Failing both, a
     * still fresh final URL, a newly session-tagged link, or the raw file value is used. Offline
     * or DOWNLOADED uses the file, repairing its path from AudioDownload when the stored one is
     * missing.
     */
    @Override
    public void play(Audio audio, boolean download, boolean ads) {
        super.play(audio, download, ads);

        if (audio == null) {
            return;
        }

        String url;
        if (AppUtils.isNetworkAvailable(context) && audio.getStatus() != Audio.Status.DOWNLOADED) {
            if (!TextUtils.isEmpty(audio.getFile(context)) && !audio.getFile(context).startsWith("http") && AppUtils.fileExists(audio.getFile(context))) {
                url = audio.getFile(context);
                // Both recovery cases are sent to CrashReporter as non-fatal exceptions, so how
                // often they happen can be seen without crashing playback.
                CrashReporter.report(new Exception("Audio recuperado caso 1: " + url));
            } else if (audio.getProgress() == 100) { // Check si el audio está download
                // ActiveAndroid query for the download row whose audio column matches this id;
                // executeSingle gives null when there is none.
                AudioDownload audioDownload = new Select().from(AudioDownload.class).where("audio=?", audio.getId()).executeSingle();
                if (audioDownload != null && AppUtils.fileExists(audioDownload.getFile())) {
                    url = audioDownload.getFile();
                    CrashReporter.report(new Exception("Audio recuperado caso 2: " + url));
                } else {
                    url = null;
                }
            } else {
                url = null;
            }

            // Get final url
            if (TextUtils.isEmpty(url)) {
                AppLog.error("PLAYING 1 url " + url + " isfinal " + audio.isFinalUrl()
                        + " isolderthan " + audio.isLastLinkResolvedDateOlderThan(15));
                // The stored file is reused only while isLastLinkResolvedDateOlderThan(15) is
                // false and it is either remote or an existing file.
                if (!TextUtils.isEmpty(audio.getFile(context)) && audio.isFinalUrl()
                        && !audio.isLastLinkResolvedDateOlderThan(15)
                        && (audio.getFile(context).startsWith("http")
                        || new File(audio.getFile(context)).exists())) {
                    url = audio.getFile(context);
                } else if (!TextUtils.isEmpty(audio.getLink(context))) {
                    url = audio.getLink(context);
                    url = AppUtils.appendSessionParam(GaltetroApplication.instance, url);
                    // A newly built link is marked as not final so createUrlObservable skips its
                    // shortcut and resolves redirects for it.
                    audio.setFinalUrl(false);
                } else {
                    url = audio.getFile(context);
                }
            }
            AppLog.error("PLAYING 2 url " + url + " isfinal " + audio.isFinalUrl()
                    + " isolderthan " + audio.isLastLinkResolvedDateOlderThan(15));


            // A value that is neither remote nor an existing file cannot be played, so audio info
            // is fetched again in the background and the player goes to ERROR.
            if (url.startsWith("http") || AppUtils.fileExists(url)) {
                // Do nothing
            } else {
                currentTrack = audio;

                // Enqueue job to get audio info
                GetAudioInfoJob job = new GetAudioInfoJob(context, currentTrack.getId());
                GaltetroJobManager.getInstance(context).addJob(job);

                if (currentTrack != null) {
                    AppUtils.trackAnalyticsAction(context, Analytics.FAILS, "Player_Audio_EXOPLAYER_AUDIO_LOCAL_FILE_MISSING", currentTrack.getTitle());
                }
                setState(PlayerState.ERROR);
                return;
            }
        } else {
            if (audio.getStatus() == Audio.Status.DOWNLOADED && !AppUtils.fileExists(audio.getFile(context))) {
                AudioDownload audioDownload = new Select().from(AudioDownload.class).where("audio=?", audio.getId()).executeSingle();
                if (audioDownload != null && AppUtils.fileExists(audioDownload.getFile())) {
                    audio.setFile(audioDownload.getFile());
                }
            }
            url = audio.getFile(context);
        }

        // With cast connected, the local player is never loaded; the state goes to PREPARED and
        // the cast helper plays the audio.
        if (isCastConnected()) {
            currentTrack = audio;
            setState(PlayerState.PREPARED);
            playAudioCast(audio);
        } else {
            requestAudioFocus();

            // An existing downloaded file always wins over the chosen URL, even when the online
            // branch picked a remote one.
            if (audio.getStatus() != null
                    && audio.getStatus() == Audio.Status.DOWNLOADED
                    && new File(audio.getFile(context)).exists()) {
                loadAudio(audio, audio.getFile(context), false);
            } else {
                loadAudio(audio, url, false);
            }
        }

        audio.getPlayPosition();
    }

    /**
     * @param error MediaPlayer error code.
     * @return Kind of error to report
     */
    public ErrorManager.Kind mapErrorKind(int error) {
        // Only MEDIA_ERROR_IO, MEDIA_ERROR_TIMED_OUT and unlisted codes map to CONNECTION; every
        // other listed MediaPlayer constant maps to ENGINE.
        switch (error) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                return ErrorManager.Kind.ENGINE;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                return ErrorManager.Kind.ENGINE;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                return ErrorManager.Kind.ENGINE;
            case MediaPlayer.MEDIA_ERROR_IO:
                return ErrorManager.Kind.CONNECTION;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                return ErrorManager.Kind.ENGINE;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                return ErrorManager.Kind.ENGINE;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return ErrorManager.Kind.CONNECTION;
            default:
                return ErrorManager.Kind.CONNECTION;
        }
    }

    @Override
    public StoreEventCase getEventTracker() {
        return eventSource;
    }

    @Override
    public CustomFirebaseEventFactory getEventFactory() {
        return CustomFirebaseEventFactory.PlayerPodcast.INSTANCE;
    }

    /**
     * Within the first 5000 ms, and only if the queue has a previous item, this goes back a track
     * after saving progress; otherwise it restarts the current track. For example, at 3200 ms it
     * moves back, and at 12000 ms it seeks to 0.
     */
    public void skipToPrevious() {
        int position = getCurrentPosition();
        if (position < 5000 && PlayQueueManager.getInstance(context).hasPreviousAudio()) {
            saveProgress(PlayQueueManager.getInstance(context)
                    .currentAudio());
            PlayQueueManager.getInstance(context).previousAudio();
            EventBus.getDefault().post(Action.PREVIOUS);
        } else {
            updatePlayPosition(0);
        }
    }

    @Override
    public void release() {
        // The parent's release runs first; then pending URL resolution and any scheduled resume
        // are cancelled so nothing restarts the player being torn down.
        super.release();

        // Unsubscribe observable
        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
        }

        cancelResume();

        final MediaPlayer mp = getOrCreateMediaPlayer();

        try {
            // stop throws IllegalStateException when the player was never prepared; it is only
            // logged so release still runs.
            mp.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Release mediaplayer
        mp.release();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        mediaPlayer = null;

        // UNINITIALIZED also clears currentTrack inside setStateWithError, after posting the
        // track's id one last time.
        setState(PlayerState.UNINITIALIZED);
        updateNotification();
        releaseWakeLock();
        setVastBanner(null);
    }

    @Override
    public void resume() {
        final Audio audio = PlayQueueManager.getInstance(context)
                .currentAudio();

        // The RESUME_LISTEN event is sent before the cast or state checks, so it goes out even
        // when the local player is not paused.
        sendEventIfNoAd(GaltetroEventType.RESUME_LISTEN);
        if (isCastConnected()) {
            resumeAudioCast(audio);
        } else {
            requestAudioFocus();

            MediaPlayer mp = getOrCreateMediaPlayer();
            // Resuming only works from PAUSE; in any other state the player is left alone.
            if (state == PlayerState.PAUSE) {
                try {
                    trackAdResume();
                    mp.start();
                    if (!isVastPlaying()) {
                        scheduleHistoryWrite();
                    }
                    if (hasVastBanner()) {
                        scheduleAdProgress();
                    }
                    acquireWakeLock();
                    setState(PlayerState.PLAYING);
                    if (audio != null && audio.getFile(context) != null) {
                        if (audio.getFile(context).startsWith("http")) {
                            acquireWifiLock();
                        } else {
                            // No need to start streaming
                            updateNotification();
                        }
                    }
                    // Saves at the current position immediately, so a resume counts as listening
                    // progress even if nothing else is saved later.
                    saveProgressAt(audio, getCurrentPosition());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Subscribes on the io scheduler because resolveRedirects blocks on the network, and delivers
     * on the main thread for startPlayback. A final URL that is remote or an existing file is
     * emitted from the audio's own file. Other http URLs are resolved, and ad requests emit the
     * URL unchanged.
     */
    public Observable<String> createUrlObservable(final Audio audio, final String url, boolean ads) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url2 = "";
                try {
                    url2 = url;
                    new UserPreferences(context, new Gson());
                    if (audio != null && audio.isFinalUrl()
                            && ((audio.getFile(context).startsWith("http") || AppUtils.fileExists(audio.getFile(context))))
                            && !ads) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(audio.getFile(context));
                            subscriber.onCompleted();
                        }
                        return;
                    } else if (url != null && url.contains("http") && !ads) {
                        AppLog.debug("testt audioplayer redirect url " + url);

                        RedirectionResult result = AppUtils.resolveRedirects(context, url);

                        if (!subscriber.isUnsubscribed()) {
                            if (result.getStatus() == RedirectionStatus.SUCCESS) {
                                url2 = result.getUrl();
                                if (audio != null) {
                                    audio.setRedirectedDate(System.currentTimeMillis());
                                }
                            } else {
                                if (result.getStatus() == RedirectionStatus.ERROR_40X) {
                                    // On a redirect failure the error state is set through a
                                    // main-thread worker, because this code runs on the io
                                    // scheduler. 40X maps to REDIRECTION_40X and every other
                                    // failure to REDIRECTION_50X. The stream completes without
                                    // emitting, so startPlayback never runs.
                                    AndroidSchedulers.mainThread().createWorker().schedule(() -> setStateWithError(PlayerState.ERROR, ErrorType.REDIRECTION_40X));
                                } else {
                                    AndroidSchedulers.mainThread().createWorker().schedule(() -> setStateWithError(PlayerState.ERROR, ErrorType.REDIRECTION_50X));
                                }
                                subscriber.onCompleted();
                                return;
                            }
                        }
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(url2);
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (audio != null) {
                        AppUtils.trackAnalyticsAction(context, Analytics.FAILS, "Player_Audio_EXCEPTION", audio.getTitle());
                    }
                    // Any exception marks the track as failed in analytics, sets ERROR on the main
                    // thread and ends the stream with onError, which loadAudio only prints.
                    AndroidSchedulers.mainThread().createWorker().schedule(() -> setState(PlayerState.ERROR));
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void stop() {
        // The parent's stop runs first, then the local stop with retry false, which saves
        // progress.
        super.stop();
        stopPlayback(false);
    }

    @Override
    public int getBufferPercentage() {
        return bufferingProgress;
    }

    @Override
    public long getTrackId() {
        return currentTrack != null ? currentTrack.getId() : 0;
    }

    /**
     * Jumps 30 s ahead, capped at the duration; for example, at 10000 ms of 60000 it seeks to
     * 40000. It returns when no player has been created.
     */
    public void seekForward() {
        if (mediaPlayer == null) {
            return;
        }
        int position = getCurrentPosition() + 30000 < getDuration() ? getCurrentPosition() + 30000 : getDuration();
        if (position > 0) {
            updatePlayPosition(position);
        }
    }

    public void seekBackward() {
        // Jumps 10 s back, floored at 0; for example, 7000 ms becomes 0 and 25000 becomes 15000.
        updatePlayPosition(getCurrentPosition() - 10000 > 0 ? getCurrentPosition() - 10000 : 0);
    }

    @Override
    public void setState(PlayerState state) {
        // A plain state change always goes out with a null error, which also clears errorType.
        setStateWithError(state, null);
    }

    /**
     * With cast connected, the cast session seeks and progress is saved. Locally, targets below 0
     * or at or beyond the duration are ignored before seeking. After a content seek, progress is
     * saved at the target and a PLAYING status is posted for the queue's current audio.
     */
    @Override
    public void updatePlayPosition(int progress) {
        super.updatePlayPosition(progress);
        if (isCastConnected()) {
            seekCast(progress);

            //Save history
            Audio audio = PlayQueueManager.getInstance(context)
                    .currentAudio();
            if (audio != null) {
                saveProgressAt(audio, progress);
                scheduleHistoryWrite();
            }
        } else {
            MediaPlayer mp = getOrCreateMediaPlayer();
            if (progress < 0 || progress >= getDuration()) {
                return;
            }
            try {
                mp.seekTo(progress);
                Audio audio = PlayQueueManager.getInstance(context)
                        .currentAudio();
                if (audio != null && !isVastPlaying()) {
                    saveProgressAt(audio, progress);
                    scheduleHistoryWrite();

                    PlaybackStatus playbackStatus = new PlaybackStatus(audio.getId(), PlayerState.PLAYING);
                    EventBus.getDefault().post(playbackStatus);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * seek=true skips saving progress, as FORCE_PLAY needs. The local stop block runs unless the
     * state is INITIALIZED or null, or whenever playbackFlag is set, and it clears the flag.
     * LISTEN_WIFI skips both saving and mp.stop. A retry stop publishes STOP with ErrorType.RETRY;
     * otherwise the plain STOP state is set.
     */
    public void stopPlaybackInternal(boolean isRetry, boolean seek) {

        super.stopPlayback(isRetry);

        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
        }

        if (isCastConnected()) {
            stopCast();
        } else {
            try {
                MediaPlayer mp = getOrCreateMediaPlayer();
                if ((state != null && state != PlayerState.INITIALIZED) || playbackFlag) {
                    if (adsSubscription != null) {
                        adsSubscription.unsubscribe();
                    }
                    playbackFlag = false;
                    if (!seek && state != PlayerState.LISTEN_WIFI) {
                        if (mp.getCurrentPosition() > 0 && !isVastPlaying()) {
                            saveProgress(currentTrack);
                        }
                    }
                    saveLastPlayTime();
                    if (state != PlayerState.LISTEN_WIFI && state != PlayerState.STOP) {
                        mp.stop();
                        AppLog.debug("testt stop audioplayer in state " + state);
                    }
                }
                if (isRetry) {
                    setStateWithError(PlayerState.STOP, ErrorType.RETRY);
                } else {
                    setState(PlayerState.STOP);
                }
                updateNotification();
                releaseWakeLock();

                //Close video during stop
                setVastBanner(null);

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // The history write is cancelled for cast stops as well as local ones.
        cancelHistoryWrite();
    }

    @Override
    public boolean canShowAds() {
        return false;
    }

    /**
     * Resumes playback unless an ad is shown first.
     */
    protected void resumeOrPlay() {
        // shouldAutoPlay is passed as the download flag. When tryResumeWithAds takes over, only
        // RESUME_LISTEN is sent here and resume is not called.
        Audio audio = PlayQueueManager.getInstance(context).currentAudio();
        boolean resumedWithAds = tryResumeWithAds(audio, shouldAutoPlay, true);
        if (!resumedWithAds) {
            resume();
        } else {
            sendEventIfNoAd(GaltetroEventType.RESUME_LISTEN);
        }
    }
}
