/*
 * Plays internet radio streams for a PlayerService, with onCommand routing requests into play or
 * startPlayback. play checks network, the Wi-Fi-only preference and cast state, then resolves the
 * stream URL on an io thread, following redirects and caching the result per radio id. onUrlReady
 * builds a SimpleSession engine that reports back through the SessionListener callbacks. The same
 * engine field also plays VAST audio banners, and onCompletion switches back to the radio once a
 * banner ends. State changes made through setState or setStateWithError update notification
 * controls, release resources on stop and post a PlayerStateSnapshot on the EventBus.
 */
package com.galtetro.app.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.activeandroid.rxschedulers.AndroidSchedulers;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.api.vast.VastEvent;
import com.galtetro.app.downloader.DownloadChangedEvent;
import com.galtetro.app.features.FeatureFlag;
import com.galtetro.app.model.AdsPosition;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.RedirectionResult;
import com.galtetro.app.model.RedirectionStatus;
import com.galtetro.app.model.Track;
import com.galtetro.app.model.vast.VastBanner;
import com.galtetro.app.player.exoplayer.ImaAdsState;
import com.galtetro.app.player.model.ErrorType;
import com.galtetro.app.service.PlayerService;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory;
import com.galtetro.core.user.UserPreferences;

import app.analytics3.FacebookAnalytics;
import app.di.factory.PlayRadioEvent;
import theme.FeatureRegistry;
import logging.Logger;
import app.playback3.ExecuteCoroutineDelegate;
import app.playback3.PlayerStateSnapshot;
import app.playback.session.SimpleSession;
import listen.events.StoreEventCase;

import java.io.IOException;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

import crash.CrashReporter;
import javax.inject.Inject;

/**
 * Holds one engine at a time: both paths that create a SimpleSession, onUrlReady and
 * playVastBanner, first stop and release the previous one.
 */
public class RadioPlayer extends TrackPlayer<Radio> implements SimpleSession.SessionListener {

    /**
     * Null until a URL or banner is ready and again after releaseEngine; the duration, position
     * and resume paths check it before use.
     */
    private SimpleSession engine;

    /**
     * Pairs a radio id with its resolved stream URL. resolveUrl returns it without a network
     * lookup when the id matches currentTrack, prepareRadio drops it when another radio is
     * prepared, and play drops it once isLinkResolveExpired(15) reports true.
     */
    private Pair<Long, String> cachedUrl;
    private Action lastAction;
    /**
     * Set by the PLAY and FORCE_PLAY commands and cleared at the start of every command;
     * onAdsFinished only fires the radio play event while it is true.
     */
    private Boolean promoPending = false;
    /**
     * Milliseconds of the last change to ERROR; a NETWORK_AVAILABLE event retries playback only
     * within 90,000 ms of it.
     */
    private long errorTimestamp;
    /**
     * The pending URL resolution; it is unsubscribed before a new one starts and on stop, pause
     * and engine release, so a late result cannot reach onUrlReady.
     */
    private Subscription urlSubscription;

    /**
     * onAdsFinished passes the event built by urlBuilder for the current radio to adsTracker.
     */
    @Inject PlayRadioEvent urlBuilder;
    @Inject ExecuteCoroutineDelegate adsTracker;

    public RadioPlayer(Context context, PlayerService playerService) {
        super(context, playerService);

        // Fills the @Inject fields from the app-wide component before the notification is set up.
        GaltetroApplication.Companion.getComponent().inject(this);

        initNotification();
    }

    /**
     * Entry point for the PLAY command. It stops any running engine, marks the radio PREPARED,
     * then tries an ad first through playWithAds. It plays the stream directly when
     * wasAdListenedWithin5Min or the session radio-error flag is true, or when playWithAds returns
     * false. Nothing happens when neither the argument nor currentTrack has a non-empty file.
     */
    private void startPlayback(final Radio radio, boolean promo) {
        if (userPreferences.isFirstRadioPlay()) {
            new FacebookAnalytics(context).logPlayRadio();
            userPreferences.setFirstAudioPlay(false);
        }

        // A null argument falls back to the current radio.
        Radio tempRadio = radio != null ? radio : currentTrack;
        if (tempRadio != null && !TextUtils.isEmpty(tempRadio.getFile(context))) {
            if (engine != null) {
                stop();
            }

            Logger.log("sesionnn223 checkPromoAndPlay");

            currentTrack = tempRadio;
            setState(PlayerState.PREPARED);

            UserPreferences userPreferences = new UserPreferences(context, new Gson());
            if (userPreferences.wasAdListenedWithin5Min() ||
                    userPreferences.getRadioErrorWithinSession() ||
                    !playWithAds(tempRadio, promo, false)) {
                play(tempRadio, promo, false);
            }
        }
    }

    /**
     * Reads the engine only in PLAYING, PAUSE or STOP; any other state, or a missing engine, gives
     * 0, and the engine's long value is cast to int.
     */
    private int getEngineDuration() {
        if (engine != null && (state == PlayerState.PLAYING || state == PlayerState.PAUSE || state == PlayerState.STOP)) {
            return (int) engine.getDuration3();
        }

        return 0;
    }

    /**
     * Same state guard as getEngineDuration, returning 0 otherwise.
     */
    private int getEnginePosition() {
        if (engine != null && (state == PlayerState.PLAYING || state == PlayerState.PAUSE || state == PlayerState.STOP)) {
            return (int) engine.getCurrentPosition();
        }
        return 0;
    }

    private boolean isHttpStream(Radio radio) {
        final String streamingUrl = radio.getFile(context);
        return !streamingUrl.contains("rtmp://");
    }

    /**
     * Runs on the main thread with the resolved URL. It replaces any existing engine, takes Wi-Fi
     * and wake locks and builds a SimpleSession with the radio ad URI from adsHandler; further
     * progress arrives through onPlaybackStateChanged. Exceptions are printed and swallowed, which
     * can leave state at PREPARED with no engine.
     */
    private void onUrlReady(String location) {
        try {
            Logger.log("testt exoplayer url retreived " + location);
            // Passing through INITIALIZED posts a snapshot for that state before the engine swap.
            setState(PlayerState.INITIALIZED);

            if (engine != null) {
                stop();
                releaseEngine();
            }

            setState(PlayerState.PREPARED);

            acquireWifiLock();
            acquireWakeLock();

            Uri adUri = adsHandler.buildRadioAdsUri();
            engine = new SimpleSession(context, Uri.parse(location), getVolumeBooster(), adUri);
            engine.addListener(this);
            requestAudioFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every resolution failure is mapped to ErrorType.DEFAULT; the throwable itself is not
     * inspected.
     */
    private void onUrlError(Throwable error) {
        onError2(ErrorType.DEFAULT, true);
    }

    /**
     * Runs on an io thread through resolveUrlObservable and emits at most one URL. It tries, in
     * order, the cached URL for the current radio, then redirect resolution for non-promo http
     * files, else the file exactly as given. For example, with cachedUrl (42, u) and current radio
     * id 42, u is emitted at once and no request is made. Exceptions are reported to analytics,
     * set ERROR and reach onUrlError.
     */
    private void resolveUrl(String mFile, boolean promo, Subscriber<? super String> subscriber) {
        try {
            UserPreferences userPreferences = new UserPreferences(context, new Gson());

            // Reuse the URL already resolved for the current radio
            if (currentTrack != null && cachedUrl != null && cachedUrl.first.equals(currentTrack.getId())) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(cachedUrl.second);
                    subscriber.onCompleted();
                }
                return;
            }

            // Files without http, such as rtmp streams, and promo requests skip redirect lookup
            // and are emitted unchanged.
            if (mFile != null && mFile.contains("http") && !promo) {
                Logger.log("testt exoplayer retreiving url " + mFile);
                RedirectionResult redirectionResult = AppUtils.resolveRedirects(context, mFile);
                String checkedUrl = redirectionResult.getUrl();
                if (redirectionResult.getStatus() == RedirectionStatus.SUCCESS) {
                    if (currentTrack != null && !isVastPlaying()) {
                        cachedUrl = new Pair<>(((Track) currentTrack).getId(), checkedUrl);
                    }
                    mFile = checkedUrl;
                    userPreferences.saveLastLinkResolvedTime();
                } else {
                    // Any non-success other than ERROR_40X is reported as 50X. The subscriber then
                    // completes without a value, so onUrlReady never runs and the ERROR state set
                    // here stays.
                    if (redirectionResult.getStatus() == RedirectionStatus.ERROR_40X) {
                        setStateWithError(PlayerState.ERROR, ErrorType.REDIRECTION_40X);
                    } else {
                        setStateWithError(PlayerState.ERROR, ErrorType.REDIRECTION_50X);
                    }

                    subscriber.onCompleted();
                    return;
                }
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(mFile);
            }

            subscriber.onCompleted();
        } catch (Exception e1) {
            e1.printStackTrace();
            if (currentTrack != null) {
                AppUtils.trackAnalyticsAction(context, Analytics.FAILS, "Player_Radio_EXCEPTION", currentTrack.getTitle());
            }

            setState(PlayerState.ERROR);
            subscriber.onError(e1);
        }
    }

    /**
     * Called when the engine reaches STATE_ENDED. If a banner was playing, it reports the banner's
     * end, clears it and restarts the radio with the saved autoplay flag. Without a banner, the
     * end of a live stream is treated as a source error and handed to onPlaybackError.
     */
    private void onCompletion() {
        Logger.log("RADIO Completion: " + System.currentTimeMillis());

        if (hasVastBanner()) {
            trackAdEnd();

            vastBannerManager.sendTracking(currentBanner, VastEvent.END);
            EventBus.getDefault().post(com.galtetro.app.model.PlayerState.PROMO_END);
            cancelAdProgress();
            setVastBanner(null);

            Logger.log("RADIO Completion Stop: " + System.currentTimeMillis());
            stop();
            setState(PlayerState.PREPARED);

            Logger.log("RADIO Completion Play: " + System.currentTimeMillis());
            play(currentTrack, shouldAutoPlay, false);
        } else {
            onPlaybackError(ExoPlaybackException.createForSource(new IOException()), "Completion");
        }
    }

    /**
     * Drops the cached URL when it belongs to another radio, for example a cache for id 7 while
     * radio 9 is being prepared, then shows the notification.
     */
    private void prepareRadio(Radio radio) {
        if (cachedUrl != null && !cachedUrl.first.equals(radio.getId())) {
            cachedUrl = null;
        }

        showNotification(radio, true);
    }

    /**
     * Cancels pending URL resolution before freeing the engine, so onUrlReady cannot build a new
     * engine afterwards; each step is skipped when its object is already absent.
     */
    private void releaseEngine() {
        if (urlSubscription != null && !urlSubscription.isUnsubscribed()) {
            urlSubscription.unsubscribe();
        }

        if (engine != null) {
            engine.release();
            engine = null;
        }
    }

    /**
     * Engine-reported state skips setStateWithError, so no snapshot is posted and no resources are
     * released; only the field and the notification controls change.
     */
    @Override
    public void onStateChanged(PlayerState playerState) {
        state = playerState;
        updateNotificationControls(playerState);
    }

    /**
     * On cast it pauses the cast device and sets STOP. Locally it acts only when PLAYING, PAUSE or
     * playbackFlag is set: it clears the flag, releases the engine, sets STOP, then drops the wake
     * lock, banner and pending history write. A manual stop carries ErrorType.RETRY with STOP; an
     * automatic one carries none.
     */
    @Override
    public void stopPlayback(boolean manual) {
        super.stopPlayback(manual);

        if (urlSubscription != null && !urlSubscription.isUnsubscribed()) {
            urlSubscription.unsubscribe();
        }

        if (isCastConnected()) {
            pauseCast();
            if (manual) {
                setStateWithError(PlayerState.STOP, ErrorType.RETRY);
            } else {
                setState(PlayerState.STOP);
            }
        } else {
            if (state == PlayerState.PLAYING || state == PlayerState.PAUSE || playbackFlag) {
                playbackFlag = false;
                if (engine != null) {
                    try {
                        stopEngine();
                        if (manual) {
                            setStateWithError(PlayerState.STOP, ErrorType.RETRY);
                        } else {
                            setState(PlayerState.STOP);
                        }
                        updateNotification();
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    if (manual) {
                        setStateWithError(PlayerState.STOP, ErrorType.RETRY);
                    } else {
                        setState(PlayerState.STOP);
                    }
                    updateNotification();
                }

                releaseWakeLock();
                setVastBanner(null);
                cancelHistoryWrite();
            }
        }
    }

    /**
     * Reports a duration only while a banner is set, from cast or the engine; the live stream
     * itself always reports 0.
     */
    @Override
    public int getDuration() {
        return hasVastBanner() ? (isCastConnected() ? getCastDuration() :  getEngineDuration()) : 0;
    }

    /**
     * The playing flag has no effect here; the notification state comes only from the literal
     * flags passed to updatePlaybackState.
     */
    @Override
    protected void buildNotification(Radio radio, boolean playing) {
        notificationController.updatePlaybackState(radio, false, false, false, false, true);
    }

    /**
     * Replaces any engine with one that plays the banner's media file and has no ad URI, and marks
     * PLAYING right away. Impressions and START tracking are sent later, when the engine reports
     * READY in onPlaybackStateChanged.
     */
    @Override
    public void playVastBanner(VastBanner banner, boolean showLayerOption, AdsPosition position) {
        setVastBanner(banner);
        trackAdStart();

        if (engine != null) {
            stop();
            releaseEngine();
        }

        engine = new SimpleSession(context, Uri.parse(banner.getMediaFile()), getVolumeBooster(), null);
        engine.addListener(this);

        setState(PlayerState.PLAYING);
        requestAudioFocus();
    }

    /**
     * Central state setter behind setState. STOP and COMPLETED release resources before the field
     * changes, and ERROR records the time and sets the session error flag that makes startPlayback
     * skip ads. The snapshot carries the track id read before UNINITIALIZED clears currentTrack,
     * so listeners still learn which radio was dropped; with no track the id is 0.
     */
    public void setStateWithError(PlayerState newState, ErrorType errorType) {
        Logger.log("sesionnn223 radioplayer change state " + newState + " current track null " + (currentTrack == null));
        updateNotificationControls(newState);
        if (newState == PlayerState.STOP || newState == PlayerState.COMPLETED) {
            releaseResources();
        }

        state = newState;
        if (newState == PlayerState.ERROR) {
            errorTimestamp = System.currentTimeMillis();
            UserPreferences userPreferences = new UserPreferences(context, new Gson());
            userPreferences.setRadioErrorWithinSession(true);
        }

        long currentTrackId = currentTrack != null ? currentTrack.getId() : 0;

        if (newState == PlayerState.UNINITIALIZED) {
            currentTrack = null;
        }

        PlayerStateSnapshot state = new PlayerStateSnapshot(currentTrackId, newState);
        EventBus.getDefault().post(state);
    }

    /**
     * Handles only ENDED and READY. READY clears error retries and takes both locks. For radio it
     * sets PLAYING or PAUSE from engine.isPlaying() and restarts the history write timer; for a
     * banner it requests each impression URL, sends START tracking and starts ad progress.
     */
    @Override
    public void onPlaybackStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_ENDED:
                eventLogger.reset();
                onCompletion();
                break;
            case Player.STATE_READY:
                Logger.log("RADIO onError Ready");
                Logger.log("RADIO Ready:" + System.currentTimeMillis());
                ErrorManager.INSTANCE.clear();
                acquireWifiLock();
                acquireWakeLock();
                if (!isVastPlaying()) {
                    Logger.warn("state ready");
                    if (engine != null && engine.isPlaying()) {
                        setState(PlayerState.PLAYING);
                        EventBus.getDefault().post(com.galtetro.app.model.PlayerState.RADIO_PLAYING);
                    } else {
                        setState(PlayerState.PAUSE);
                    }
                    cancelHistoryWrite();
                    scheduleHistoryWrite();
                } else {
                    if (hasVastBanner()) {
                        if (currentBanner != null) {
                            ArrayList<String> impression = currentBanner.getImpression();
                            if (impression != null)
                                for (String imp : impression) {
                                    vastBannerManager.sendRequest(imp);
                                }
                        }
                        vastBannerManager.sendTracking(currentBanner, VastEvent.START);
                    }
                    scheduleAdProgress();
                    setState(PlayerState.PLAYING);
                }
                break;
        }
    }

    /**
     * Whatever the error type, it stops playback, sets ERROR, refreshes the notification and
     * clears the banner.
     */
    @Override
    public void onError2(ErrorType errorType, boolean showMessage) {
        Logger.log("testt radioplayer notify error");
        stop();
        setState(PlayerState.ERROR);
        updateNotification();
        releaseWakeLock();
        setVastBanner(null);
    }

    /**
     * Unregisters from the EventBus, which play registers on local playback, so NETWORK_AVAILABLE
     * events stop arriving.
     */
    @Override
    public void destroy() {
        super.destroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Used by the CLOSE command: releases the player, removes the notification, then closes the
     * service.
     */
    public void closePlayer() {
        release();
        dismissNotification();
        PlayerService.serviceHolder.closeService(context);
    }

    /**
     * Frees the engine and cancels pending URL resolution, swallowing IllegalStateException.
     */
    @Override
    public void stopEngine() {
        try {
            releaseEngine();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void updatePlayPosition(int currentPosition) {}

    @Override
    public void playCurrentAudio(boolean fromDownload, boolean fromCast, boolean fromRadio) {

    }

    /**
     * Like getDuration, this is non-zero only while a banner is set.
     */
    @Override
    public int getCurrentPosition() {
        return hasVastBanner() ? (isCastConnected() ? getCurrentCastPosition() : getEnginePosition()) : 0;
    }

    @Override
    public boolean canShowAds() {
        return FeatureRegistry.isEnabled(FeatureFlag.IMA_ADS);
    }

    @Override
    public PlayerState getState() {
        return state;
    }

    @Override
    public IPlayer.Type getType() {
        return IPlayer.Type.RADIO;
    }

    /**
     * Source errors are reported as CONNECTION failures and every other type as ENGINE.
     */
    @Override
    public void onPlaybackError(ExoPlaybackException error, String url) {
        Logger.log("testt radioplayer error " + error.type);
        error.printStackTrace();
        CrashReporter.report(error);
        reportError(error.type == ExoPlaybackException.TYPE_SOURCE ? ErrorManager.Kind.CONNECTION : ErrorManager.Kind.ENGINE);
    }

    @Override
    void onDownloadChanged(DownloadChangedEvent event) {}

    /**
     * Maps IMA ad states onto player states; COMPLETED and ERROR both lead to onAdsFinished, which
     * acts only when a PLAY or FORCE_PLAY command is pending.
     */
    @Override
    public void onImaAdsState(ImaAdsState adsState) {
        if(adsState == ImaAdsState.PAUSED){
            setState(PlayerState.PAUSE);
        }
        if(adsState == ImaAdsState.RESUMED){
            setState(PlayerState.PLAYING);
        }
        if(adsState == ImaAdsState.COMPLETED || adsState == ImaAdsState.ERROR){
            onAdsFinished();
        }
    }

    @Override
    public Radio getTrack() {
        return currentTrack;
    }

    @Override
    public StoreEventCase getEventTracker() {
        return null;
    }

    /**
     * Pauses playback. It cancels pending URL resolution, then pauses the cast device, or, when
     * PLAYING locally, halts the engine without releasing it so resume can restart it, sets PAUSE
     * and drops the wake lock. Exceptions are printed and swallowed.
     */
    @Override
    public void reportListenProgress() {
        super.reportListenProgress();

        if (urlSubscription != null && !urlSubscription.isUnsubscribed()) {
            urlSubscription.unsubscribe();
        }
        try {
            if (isCastConnected()) {
                pauseCast();
            } else if (state == PlayerState.PLAYING) {
                trackAdPause();
                if (engine != null) {
                    engine.setPlaying(false);
                }

                cancelHistoryWrite();
                onPause();
                setState(PlayerState.PAUSE);
                updateNotification();
                releaseWakeLock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
    }

    /**
     * Full teardown: cancels any scheduled resume, frees the engine and sets UNINITIALIZED, which
     * clears currentTrack in setStateWithError.
     */
    @Override
    public void release() {
        super.release();

        cancelResume();
        releaseEngine();
        setState(PlayerState.UNINITIALIZED);
        updateNotification();
        releaseWakeLock();
        setVastBanner(null);
    }

    /**
     * Replays the current radio, using the argument as playWhenReady.
     */
    @Override
    public void replay(boolean promo) {
        play(currentTrack, promo, false);
    }

    /**
     * On cast it resumes the current radio remotely. Locally only PAUSE with an existing engine
     * resumes; in ERROR or STOP nothing happens and play is needed instead.
     */
    @Override
    public void resume() {
        if (isCastConnected()) {
            resumeRadioCast(currentTrack);
        } else {
            if (state == PlayerState.PAUSE) {
                try {
                    requestAudioFocus();
                    if (engine != null) {
                        trackAdResume();
                        engine.setPlaying(true);
                        updatePlayPosition(getCurrentPosition());
                        setState(PlayerState.PLAYING);
                        acquireWifiLock();
                        acquireWakeLock();
                    }
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Retries automatically only in ERROR with a current radio, zero recorded retries and under
     * 90,000 ms since the error. For example, with the error at time t, network back at t+60,000
     * replays, while at t+95,000 the player stays in ERROR.
     */
    @Override
    public void onEventMainThread(Action action) {
        switch (action) {
            case NETWORK_AVAILABLE:
                String playbackState = String.valueOf(state);
                ErrorManager mErrorManager = ErrorManager.INSTANCE;
                Logger.log("testt radioplayer network available. State: " + playbackState + " errorRetries " + mErrorManager.getRetryCount() + " time elapsed " + (System.currentTimeMillis() - errorTimestamp));
                if (state == PlayerState.ERROR && currentTrack != null &&
                        mErrorManager.getRetryCount() == 0 && (System.currentTimeMillis() - errorTimestamp < 90000L)) {
                    play(currentTrack, shouldAutoPlay, false);
                }
                break;
            default:

                break;
        }
    }

    @Override
    public boolean isVastPlaying() {
        return hasVastBanner();
    }

    @Override
    public void onStopped() {

    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public long getTrackId() {
        return currentTrack != null ? currentTrack.getId() : 0;
    }

    /**
     * Every plain state change goes through setStateWithError with a null error type, so it shares
     * that method's side effects.
     */
    @Override
    public void setState(PlayerState state) {
        setStateWithError(state, null);
    }

    /**
     * Clears promoPending on every command, so only PLAY and FORCE_PLAY leave it set for
     * onAdsFinished. PLAY goes through startPlayback and may play an ad first, while FORCE_PLAY
     * stops and plays directly with playWhenReady true. PLAY_PAUSE pauses or resumes a banner, or
     * stops or restarts the stream. PAUSE is ignored while a banner plays. PLAY, FORCE_PLAY and
     * PLAY_PAUSE need a Radio in data[0].
     */
    @Override
    public void onCommand(Action action, Object... data) {
        Logger.log("sesionnn223 radioplayer comando " + action);
        lastAction = action;
        promoPending = false;
        switch (action) {
            case CLOSE:
                closePlayer();
                break;
            case FORCE_PLAY:
                ErrorManager.INSTANCE.clear();
                promoPending = true;
                final Radio radio = (Radio) data[0];
                stop();
                play(radio, true, false);
                break;
            case PLAY:
                ErrorManager.INSTANCE.clear();
                promoPending = true;
                startPlayback((Radio) data[0], false);
                break;
            case PLAY_PAUSE:
                ErrorManager.INSTANCE.clear();
                final Radio theRadio = (Radio) data[0];
                if (state == PlayerState.PLAYING) {
                    if (hasVastBanner()) {
                        reportListenProgress();
                    } else {
                        stop();
                    }
                } else {
                    if (hasVastBanner()) {
                        resume();
                    } else {
                        play(theRadio, shouldAutoPlay, false);
                    }
                }
                break;
            case PAUSE:
                if (!isVastPlaying()) {
                    reportListenProgress();
                }
                break;
            case STOP:
                stop();
                break;

            case CANCEL_RADIO_LOADING:
                stop();
                break;
            default:
                break;
        }
    }

    @Override
    public void next() {
    }

    /**
     * Chooses where a radio plays, in this order. An http file with no network and zero retries
     * gives ERROR. playWhenReady false, no Wi-Fi, isNetworkConnectedFor true and the Wi-Fi-only
     * preference give LISTEN_WIFI. A cast session takes HTTP streams and sets STOP for others.
     * Otherwise a local engine starts after URL resolution. With no radio or an empty file,
     * nothing happens after the super call.
     */
    @Override
    public void play(Radio radio, boolean playWhenReady, boolean fromLocal) {
        super.play(radio, playWhenReady, fromLocal);
        Logger.log("Player --- onAudioPlaying");

        Radio tempRadio = radio != null ? radio : currentTrack;

        if (tempRadio != null && !TextUtils.isEmpty(tempRadio.getFile(context))) {
            Logger.log("RADIO Play: " + tempRadio.getFile(context));
            prepareRadio(tempRadio);

            String mFile = tempRadio.getFile(context).trim();
            // Saved so onCompletion and the network retry replay with the same flag.
            shouldAutoPlay = playWhenReady;
            if (mFile.startsWith("http") && !AppUtils.isNetworkAvailable(context) && ErrorManager.INSTANCE.getRetryCount() == 0) {
                currentTrack = tempRadio;
                setState(PlayerState.ERROR);
            } else {
                if (!playWhenReady && mFile.startsWith("http") && !AppUtils.isWifiConnected(context)
                        && AppUtils.isNetworkConnectedFor(context) && new UserPreferences(context, new Gson()).isListenWifi()) {
                    currentTrack = tempRadio;
                    setState(PlayerState.LISTEN_WIFI);
                } else {
                    if (isCastConnected() && isHttpStream(tempRadio)) {
                        currentTrack = tempRadio;
                        setState(PlayerState.PREPARED);
                        playRadioCast(tempRadio);
                    } else if (isCastConnected() && !isHttpStream(tempRadio)) {
                        // A non-HTTP stream while casting sets STOP without changing currentTrack.
                        setState(PlayerState.STOP);
                    } else {
                        currentTrack = tempRadio;
                        Logger.log("RADIO Before:" + System.currentTimeMillis());
                        setState(PlayerState.PREPARED);

                        if (!EventBus.getDefault().isRegistered(this)) {
                            EventBus.getDefault().register(this);
                        }

                        acquireWifiLock();
                        acquireWakeLock();

                        if (urlSubscription != null && !urlSubscription.isUnsubscribed()) {
                            urlSubscription.unsubscribe();
                        }

                        // Drops an expired cache before resolving; a cache for a different radio
                        // was already dropped by prepareRadio.
                        if (cachedUrl != null) {
                            UserPreferences userPreferences = new UserPreferences(context, new Gson());
                            if (userPreferences.isLinkResolveExpired(15)) {
                                cachedUrl = null;
                            }
                        }

                        // Always passes promo false, so http files go through redirect resolution
                        // unless a cached URL matches.
                        urlSubscription  = resolveUrlObservable(mFile, false)
                                .subscribe(this::onUrlReady, this::onUrlError);
                    }
                }
            }
        }
    }

    /**
     * Runs resolveUrl on the io scheduler when subscribed and delivers its result on the Android
     * main thread, so onUrlReady and onUrlError handle the engine on that thread.
     */
    public Observable<String> resolveUrlObservable(final String mFile, final boolean promo) {
        return Observable.<String>create(subscriber -> resolveUrl(mFile, promo, subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public CustomFirebaseEventFactory getEventFactory() {
        return CustomFirebaseEventFactory.PlayerRadio.INSTANCE;
    }


    /**
     * After an IMA ad ends, passes the play-radio event for the current radio to adsTracker, then
     * clears the flag so a later ad end does nothing until another PLAY or FORCE_PLAY.
     */
    public void onAdsFinished() {
        if (promoPending) {
            Radio radio = this.currentTrack;
            adsTracker.execute(urlBuilder.setRadio(radio));

            promoPending = false;
        }
    }
}
