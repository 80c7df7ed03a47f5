package com.galtetro.app.player;

import javax.inject.Inject;
import app.playqueue.PlayQueueManager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.activeandroid.query.Select;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.podcast.GetAudioInfoJob;
import com.galtetro.app.api.vast.VastEvent;
import com.galtetro.app.downloader.DownloadChangedEvent;
import com.galtetro.app.features.FeatureFlag;
import com.galtetro.app.model.AdsPosition;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.AppPreferences;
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

import app.di.factory.PlayAudioEvent;

import app.playback.session.PositionListener;
import app.playback.session.SimpleSession;
import app.playback3.ExecuteCoroutineDelegate;
import app.playback3.PlaybackStatus;
import app.playback3.SilentMaybeObserver;
import app.di4.ResolvedTrack;
import app.jobs.UpdateAudioProgressJob;
import listen.events.StoreEventCase;
import theme.FeatureRegistry;
import de.greenrobot.event.EventBus;
import logging.Logger;
import crash.CrashReporter;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Audio player backed by ExoPlayer, with support for VAST and IMA ads and cast playback.
 */
public class ExoAudioPlayer extends TrackPlayer<Audio> implements SimpleSession.SessionListener, PositionListener {
    /**
     * The one engine session, or null when nothing is prepared. `startPlayback` creates a new one
     * for each track or ad, and `releaseExoPlayer` drops it.
     */
    private SimpleSession exoPlayer;
    /**
     * Set from the third argument of `play` and from `fromDownload` in `playVastBanner`. It is
     * passed to `getAudioStartPosition` on the first READY of a content track and then reset to
     * false.
     */
    private boolean vastPlayback;
    private ErrorType errorType;
    /**
     * Redirect resolution started by `prepareExoPlayer`. It is unsubscribed before each new
     * prepare and on pause, stop and release, so a late URL cannot start a stale session.
     */
    private Subscription urlSubscription;
    /**
     * Reset at the start of every `onCommand` and set again only by play-type commands.
     * `notifyVastFinished` acts only while it is true and then clears it, so it fires once per
     * request.
     */
    private Boolean playRequested = false;
    private Disposable prepareDisposable;
    private Disposable playDisposable;
    /**
     * The ad position and banner of a VAST ad being prepared. `onUrlResolved` reports its presence
     * to `adsHandler`, and `notifyVastFinished` reads it for preroll logging and clears it.
     */
    private Pair<AdsPosition, VastBanner> pendingVastBanner = null;
    /**
     * The last buffering percent reported. `onPositionChanged` ignores updates less than 5 points
     * above it; it is reset to 0 on each prepare and on release.
     */
    private int bufferingPercent;
    /**
     * Time of the last session release or pause, used only to log how long the next session
     * creation took.
     */
    private long lastResumeTimestamp = 0;

    /**
     * Pending VAST banner lookup from `playCurrentAudio`. It is disposed before a new lookup and
     * on release, so two lookups never race to start playback.
     */
    private SilentMaybeObserver<ResolvedTrack> audioDisposable;

    @Inject StoreEventCase statsTracker;
    @Inject AppPreferences appPreferences2;
    @Inject UserPreferences userPreferences3;
    /**
     * Runs the play-audio event that `notifyVastFinished` builds through `playerEventFactory`.
     */
    @Inject ExecuteCoroutineDelegate playbackListener;
    @Inject PlayAudioEvent playerEventFactory;

    /**
     * The injection runs before `initNotification`, so the injected fields are already set for
     * everything that follows construction.
     */
    public ExoAudioPlayer(Context context, PlayerService service) {
        super(context, service);
        GaltetroApplication.instance.getAppComponent().inject(this);
        initNotification();
    }

    /**
     * Runs on the main thread with the URL emitted by `resolveUrl`. It replaces any existing
     * session with a new one starting at the saved position, then marks the player PREPARED and
     * takes the wifi and wake locks.
     */
    private void startPlayback(Audio audio, boolean avoidDelay, boolean isVastAd, Uri galtetroAdUri, String url) {
        AppLog.debug("testt url=" + url);
        // Only a content track stores the resolved URL as its file; during a VAST ad the URL is
        // the ad media file and must not overwrite the track's file.
        if (!isVastPlaying())
            currentTrack.setFile(url, true, context);
        // `releaseExoPlayer` also unregisters this object from the EventBus, which is why
        // registration is checked again just below. After it, `exoPlayer` is null, so the block
        // that follows always builds a fresh session.
        releaseExoPlayer();
        if (exoPlayer == null) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);

            // The start offset comes from the audio's saved progress, with `avoidDelay` passed
            // through; `onPlaybackStateChanged` may seek again on READY.
            int ms = getAudioStartPosition(audio, avoidDelay);
            //we don't need ima callbacks when playing a vast ad
            if (isVastAd) {
                exoPlayer = new SimpleSession(context, Uri.parse(url), ms, getVolumeBooster(), null);
            } else {
                exoPlayer = new SimpleSession(context, Uri.parse(url), ms, getVolumeBooster(), galtetroAdUri);
            }
            exoPlayer.addListener(this);
            AppLog.debug("PLAYER TIME = " + (System.currentTimeMillis() - lastResumeTimestamp));
        }

        //We don't need to report position for DOWNLOADED TRACKS
        if (audio.getStatus() != Audio.Status.DOWNLOADED) {
            exoPlayer.setPositionListener(this);
        }

        // PREPARED is the marker `onPlaybackStateChanged` looks for on READY to apply the saved
        // position and call `notifyVastFinished`, so it must be set before the session becomes
        // ready.
        setState(PlayerState.PREPARED);
        PlayQueueManager.getInstance(context).updateMediaSession();
        acquireWifiLock();
        acquireWakeLock();
        new UserPreferences(context, new Gson()).setCurrentAudioId(audio.getId());
    }

    /**
     * Any error from the URL observable puts the player into ERROR with the default type and fully
     * releases it, because `fullStop` is true.
     */
    private void onUrlError(Throwable throwable) {
        onError2(ErrorType.DEFAULT, true);
    }



    /**
     * A non-http URL that is not an existing file means the local copy is gone. In that case a
     * `GetAudioInfoJob` is queued to refetch the audio's data, the failure is logged and the state
     * becomes ERROR without preparing. Any other URL continues to `prepareLocalOrRemote`.
     */
    private void playFromUrl(Audio audio, boolean avoidStartDelay, Uri galtetroAdUri, String fileUrl) throws Exception {
        AppLog.error("PLAYING 2 url " + fileUrl + " isfinal " + audio.isFinalUrl() + " isolderthan " + audio.isLastLinkResolvedDateOlderThan(15));
        if (fileUrl != null && !fileUrl.startsWith("http") && !AppUtils.fileExists(fileUrl)) {
            this.currentTrack = audio;
            GetAudioInfoJob audioInfoJob = new GetAudioInfoJob(context, currentTrack.getId());
            GaltetroJobManager.getInstance(context).addJob(audioInfoJob);
            if (currentTrack != null)
                AppUtils.trackAnalyticsAction(context, Analytics.FAILS, "Player_Audio_EXOPLAYER_AUDIO_LOCAL_FILE_MISSING", currentTrack.getTitle());
            setState(PlayerState.ERROR);
        } else {
            prepareLocalOrRemote(audio, fileUrl, avoidStartDelay, galtetroAdUri);
        }
    }

    /**
     * Runs on an io thread inside `createUrlObservable` and decides which URL reaches
     * `startPlayback`. A content track whose final URL is already known and reachable (http or
     * existing file) emits its stored file. Otherwise an http link is followed through redirects.
     * Ads and non-http values are emitted unchanged. Emissions are skipped once the subscriber is
     * gone.
     */
    private void resolveUrl(String urlhttp, Audio audio, boolean isVastAd, Subscriber<? super String> subscriber) {
        try {
            UserPreferences userPreferences = new UserPreferences(context, new Gson());
            // `audio.getFile(context)` is read up to three times here; `isFinalUrl` short-circuits
            // the rest when the stored URL has not been marked final.
            if (audio != null && audio.isFinalUrl() && (audio.getFile(context).startsWith("http") || AppUtils.fileExists(audio.getFile(context))) && !isVastAd) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(audio.getFile(context));
                    subscriber.onCompleted();
                }
            } else {
                if ((urlhttp != null && urlhttp.contains("http")) && !isVastAd) {
                    AppLog.debug("testt exoplayer retreiving url " + urlhttp);
                    RedirectionResult redirectionResult = AppUtils.resolveRedirects(context, urlhttp);
                    if (!subscriber.isUnsubscribed()) {
                        // On a failed redirect, only completion is signalled with no value, so
                        // `startPlayback` never runs. A 40X status maps to `REDIRECTION_40X`;
                        // every other failure maps to `REDIRECTION_50X`.
                        if (redirectionResult.getStatus() != RedirectionStatus.SUCCESS) {
                            if (redirectionResult.getStatus() == RedirectionStatus.ERROR_40X) {
                                setStateWithError(PlayerState.ERROR, ErrorType.REDIRECTION_40X);
                            } else
                                setStateWithError(PlayerState.ERROR, ErrorType.REDIRECTION_50X);

                            subscriber.onCompleted();
                            return;
                        }
                        // The URL after following redirects replaces the input. The audio's
                        // redirect date records when it was resolved, which `getPlayableFile`
                        // later checks through `isLastLinkResolvedDateOlderThan`.
                        urlhttp = redirectionResult.getUrl();

                        // Update redirection date
                        if (audio != null)
                            audio.setRedirectedDate(System.currentTimeMillis());
                    }
                }

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(urlhttp);
                }
                subscriber.onCompleted();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (audio != null)
                AppUtils.trackAnalyticsAction(context, Analytics.FAILS, "Player_Exoplayer_EXCEPTION", audio.getTitle());
            setState(PlayerState.ERROR);
            subscriber.onError(e);
        }
    }

    /**
     * Sets up playback of one URI: a content track or, with `isVastAd`, an ad media file. For
     * content that is not forced (`autostart` false), two guards can stop early. An uncached http
     * stream for an audio marked DOWNLOADED or in an error status gives DOWNLOAD_ERROR. An http
     * stream on a non-wifi connection with the wifi-only setting on gives LISTEN_WIFI. A null URI
     * ends in a full error stop.
     */
    private void prepareExoPlayer(final Audio audio, final Uri uri, final boolean autostart, boolean isVastAd, final boolean avoidStartDelay, final Uri galtetroAdUri, Pair<AdsPosition, VastBanner> galtetroAdBanner) {
        AppLog.debug("PLAYER testt prepare 2 exoplayer");
        AppLog.debug("PLAYER testt AUDIO:" + audio + " status:" + audio.getStatus() + " Uri:" + uri + " forcePLayback" + autostart + " isVastAd:" + isVastAd + " avoidStartDelay:" + avoidStartDelay + " imaUri:" + galtetroAdUri);
        if (!isVastAd) {
            if (!autostart && uri != null && uri.toString().startsWith("http") && !audio.isCached() && (audio.getStatus() == Audio.Status.DOWNLOADED || audio.getStatus() == Audio.Status.ERROR || audio.getStatus() == Audio.Status.ERROR_INTEGRITY)) {
                this.currentTrack = audio;
                setState(PlayerState.DOWNLOAD_ERROR);
                return;
            }

            //return if is wifi and setting is enabled
            if (!autostart && uri != null && uri.toString().startsWith("http") && !AppUtils.isWifiConnected(context) && new UserPreferences(context, new Gson()).isListenWifi()) {
                this.currentTrack = audio;
                setState(PlayerState.LISTEN_WIFI);
                return;
            }
        } else {
            // Kept until playback of the ad begins, so `onUrlResolved` and `notifyVastFinished`
            // can see which ad preceded the content.
            pendingVastBanner = galtetroAdBanner;
        }


        if (uri != null) {
            // Any earlier resolution is cancelled and the session released before the new one
            // starts, so a slower old URL cannot win.
            if (urlSubscription != null && !urlSubscription.isUnsubscribed()) {
                urlSubscription.unsubscribe();
            }
            releaseExoPlayer();
            bufferingPercent = 0;
            this.currentTrack = audio;
            new UserPreferences(context, new Gson()).setLastAudio(currentTrack.getId());
            // The resolution runs on io and its result arrives on the main thread, where
            // `startPlayback` builds the session; failures go to `onUrlError`.
            urlSubscription = createUrlObservable(currentTrack, uri.toString(), isVastAd)
                    .subscribe((url) -> startPlayback(audio, avoidStartDelay, isVastAd, galtetroAdUri, url), this::onUrlError);

        } else {
            onError2(ErrorType.DEFAULT, true);
        }
    }




    /**
     * Prefers an existing downloaded file, which is played with `avoidStartDelay` true; otherwise
     * it parses `fileUrl`. Both calls are for content, never ads, so no banner is passed.
     */
    private void prepareLocalOrRemote(final Audio audio, final String fileUrl, final boolean autostart, final Uri galtetroAdUri) {
        if ((audio.getStatus() != null && audio.getStatus() == Audio.Status.DOWNLOADED) && new File(audio.getFile(context)).exists()) {
            prepareExoPlayer(audio, Uri.parse(audio.getFile(context)), autostart, false, true, galtetroAdUri, null);
        } else {
            prepareExoPlayer(audio, Uri.parse(fileUrl), autostart, false, false, galtetroAdUri, null);
        }
    }


    /**
     * With network and an audio not marked DOWNLOADED, the playable URL is worked out on io and
     * handed to `playFromUrl`. Otherwise a DOWNLOADED audio whose file is missing gets its path
     * repaired from the `AudioDownload` row, if that file exists. Without network the IMA URI is
     * dropped, so no IMA ads are requested offline.
     */
    private void prepareAudio(final Audio audio, final boolean autostart, final Uri galtetroAdUri) {
        AppLog.debug("PLAYER testt prepare exoplayer");
        if (AppUtils.isNetworkAvailable(context) && audio.getStatus() != Audio.Status.DOWNLOADED) {
            prepareDisposable = resolveUrlSingle(audio).subscribe(fileUrl -> playFromUrl(audio, autostart, galtetroAdUri, fileUrl));
        } else {
            if (audio.getStatus() == Audio.Status.DOWNLOADED && !AppUtils.fileExists(audio.getFile(context))) {
                AudioDownload ad = new Select().from(AudioDownload.class)
                        .where("audio=?", audio.getId())
                        .executeSingle();
                if (ad != null && AppUtils.fileExists(ad.getFile()))
                    audio.setFile(ad.getFile());
            }
            if (AppUtils.isNetworkAvailable(context)) {
                prepareLocalOrRemote(audio, audio.getFile(context), autostart, galtetroAdUri);
            } else {
                prepareLocalOrRemote(audio, audio.getFile(context), autostart, null);
            }
        }
    }

    /**
     * Tears down the engine side only and can be called when nothing is prepared. It unregisters
     * from the EventBus, releases and nulls the session, and cancels any pending URL resolution.
     */
    private void releaseExoPlayer() {
        if (EventBus.getDefault().isRegistered(this)) {
            Logger.log("Crash -> unregister");
            EventBus.getDefault().unregister(this);
        }

        if (exoPlayer != null) {
            lastResumeTimestamp = System.currentTimeMillis();
            AppLog.debug("PLAYER TIME 2 = " + lastResumeTimestamp);
            exoPlayer.release();
            exoPlayer = null;
        }


        if (urlSubscription != null && !urlSubscription.isUnsubscribed())
            urlSubscription.unsubscribe();
    }


    /**
     * Persists the current position and percent for a content track, then always records the last
     * play time. Progress is integer math, for example 900000 ms of 1800000 ms gives 50. A value
     * of 99 is rounded to 100, so 1782000 of 1800000 counts as finished. Nothing is stored when
     * the position is 0 or an ad is playing.
     */
    private void savePlaybackPosition(Audio audio) {
        if (!isVastPlaying() && audio != null) {
            int currentPosition = getCurrentPosition();
            int duration = getDuration();
            int progress = 0;

            if (duration > 0 && currentPosition > 0) {
                progress = currentPosition * 100 / duration;
                if (progress == 99) progress = 100;
            }

            if (currentPosition > 0) {
                audio.setPlayPosition(currentPosition);
                audio.setPlayProgress(progress);
                AppLog.debug("SAVE PLAYING: " + currentPosition + " PROGRESS: " + progress + " AUDIO: " + audio.getId());
                UpdateAudioProgressJob job = new UpdateAudioProgressJob(context, audio, getCurrentPosition(), progress);
                GaltetroJobManager.getInstance(context).addJob(job);
            }
        }
        saveLastPlayTime();
    }

    /**
     * Persists a position without changing the audio object or posting status.
     */
    private void saveProgress(Audio audio, long time) {
        saveProgressAndSync(audio, time, false);
    }

    /**
     * `time` is a long, so `100 * time` is computed as a long before dividing, for example 450000
     * of 1800000 gives 25. With no known duration the progress is 0 but the position is still
     * queued. `updateStatus` also sets the audio's progress and posts a PAUSE status so listeners
     * refresh.
     */
    private void saveProgressAndSync(Audio audio, long time, boolean updateStatus) {
        int progress = 0;

        if (getDuration() > 0 && time > 0) {
            progress = (int) ((100 * time) / getDuration());
        }
        UpdateAudioProgressJob job = new UpdateAudioProgressJob(context, audio, (int) time, progress);
        GaltetroJobManager.getInstance(context).addJob(job);
        if (updateStatus) {
            audio.setPlayProgress(progress);
            PlaybackStatus status = new PlaybackStatus(audio.getId(), PlayerState.PAUSE, null);
            EventBus.getDefault().post(status);
        }
    }

    /**
     * Jumps 10 s back, clamped at 0. For example 25000 ms becomes 15000 and 4000 ms becomes 0.
     */
    private void seekBackward() {
        if (exoPlayer == null) return;

        int time = (getCurrentPosition() - 10000) > 0 ? (getCurrentPosition() - 10000) : 0;
        updatePlayPosition(time);
    }

    /**
     * With no session but a saved start position on the queue's current audio, a delayed
     * RESUME_LISTEN event is sent instead of START.
     */
    private void resumeLastTrack() {
        if (exoPlayer == null && hasLastTrack()) //player is null but there is a previous track: send resume event
        {
            sendEventDelayed(GaltetroEventType.RESUME_LISTEN);
        }
    }

    /**
     * True when the current queue audio would start past 0, meaning it has saved progress.
     */
    private boolean hasLastTrack() {
        return getAudioStartPosition(PlayQueueManager.getInstance(context).currentAudio(), true) > 0;
    }


    /**
     * Checks the stored file of a DOWNLOADED audio and repairs it. An http value is replaced by
     * the downloads-table file when a row exists. With no row, or with a local path that no longer
     * exists, the audio falls back to its link, is marked and saved as ERROR, and the case is
     * reported. In those two fallback branches the returned string is still the file as first
     * read, and the link is only written into the audio.
     */
    private String getDownloadedFile(Audio audio) {
        String file = audio.getFile(context);
        if (audio.getStatus() == Audio.Status.DOWNLOADED && file != null && file.startsWith("http")) {
            AudioDownload ad = new Select().from(AudioDownload.class)
                    .where("audio=?", audio.getId())
                    .executeSingle();
            if (ad != null) {
                audio.setFile(ad.getFile());
                file = ad.getFile();
            } else {
                String audioUrl = audio.getLink(context);
                if (!TextUtils.isEmpty(audioUrl)) {
                    audio.setFile(audioUrl);
                }

                audio.setStatus(Audio.Status.ERROR);
                audio.saveAudio(context, false, Audio.Status.ERROR);
                CrashReporter.report(new Exception("El audio esta en estado downloaded pero no se ha encontrado en tabla de audios descargados: " + file));
            }
        } else if (audio.getStatus() == Audio.Status.DOWNLOADED && !AppUtils.fileExists(file)) {

            String audioUrl = audio.getLink(context);
            if (!TextUtils.isEmpty(audioUrl)) {
                audio.setFile(audioUrl);
            }

            audio.setStatus(Audio.Status.ERROR);
            audio.saveAudio(context, false, Audio.Status.ERROR);
            CrashReporter.report(new Exception("El audio esta en estado downloaded pero la url no es un fichero valido: " + file));
        }
        return file;
    }

    /**
     * `defer` makes the database and file checks run at subscription time on an io thread; the
     * result is observed on the main thread.
     */
    private Single<String> resolveFileSingle(final Audio audio) {
        return Single.defer(() -> downloadedFileSingle(audio))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Chooses the URL to play, in this order: an existing local file; for fully downloaded audio,
     * an existing file from the downloads table; a stored final URL not older than the 15 limit
     * that is http or an existing file; the link with the session parameter added; and finally the
     * stored file. Choosing the link marks the URL as not final, so `resolveUrl` follows its
     * redirects again.
     */
    private String getPlayableFile(Audio audio) {
        String fileUrl = null;
        // Case 1: the audio already points at an existing local file. Each recovery is reported to
        // `CrashReporter` for tracking.
        if (!TextUtils.isEmpty(audio.getFile(context)) && !audio.getFile(context).startsWith("http") && AppUtils.fileExists(audio.getFile(context))) {
            fileUrl = audio.getFile(context);
            CrashReporter.report(new Exception("Audio recuperado caso 1: " + fileUrl));
        }
        // Case 2: fully downloaded, look the file up in the downloads table
        else if (audio.getProgress() == 100) {
            AudioDownload ad = new Select().from(AudioDownload.class)
                    .where("audio=?", audio.getId())
                    .executeSingle();
            if (ad != null) {
                if (AppUtils.fileExists(ad.getFile())) {
                    fileUrl = ad.getFile();
                    CrashReporter.report(new Exception("Audio recuperado caso 2: " + fileUrl));
                }

            }
        }


        if (TextUtils.isEmpty(fileUrl)) {
            AppLog.error("PLAYING 1 url " + fileUrl + " isfinal " + audio.isFinalUrl() + " isolderthan " + audio.isLastLinkResolvedDateOlderThan(15));
            if (!TextUtils.isEmpty(audio.getFile(context)) && audio.isFinalUrl() && !audio.isLastLinkResolvedDateOlderThan(15) && (audio.getFile(context).startsWith("http") || new File(audio.getFile(context)).exists())) {
                fileUrl = audio.getFile(context);
                AppLog.error("PLAYING 1 CASE 1 url " + fileUrl);
            } else {
                String urlhttp = audio.getLink(context);
                if (!TextUtils.isEmpty(urlhttp)) {
                    urlhttp = AppUtils.appendSessionParam(GaltetroApplication.instance, urlhttp);
                    fileUrl = urlhttp;
                    audio.setFinalUrl(false);
                    AppLog.error("PLAYING 1 CASE 2 url " + fileUrl);
                }else {
                    fileUrl = audio.getFile(context);
                    AppLog.error("PLAYING 1 CASE 3 url " + fileUrl);
                }
            }
        }
        return fileUrl;
    }

    /**
     * Same threading as `resolveFileSingle`, wrapping `getPlayableFile`.
     */
    private Single<String> resolveUrlSingle(final Audio audio) {
        return Single.defer(() -> playableFileSingle(audio))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Used by PLAY to start only when the queue's current audio has a file or URL.
     */
    private boolean hasCurrentFile() {
        Audio currentAudio = PlayQueueManager.getInstance(context).currentAudio();
        return currentAudio != null && currentAudio.getFile(context) != null;
    }

    private SingleSource<String> downloadedFileSingle(final Audio audio) throws Exception {
        return Single.just(getDownloadedFile(audio));
    }

    private SingleSource<String> playableFileSingle(final Audio audio) throws Exception {
        return Single.just(getPlayableFile(audio));
    }

    /**
     * Posted with a delay from `playCurrentAudio`, so the LISTEN_WIFI state is published after the
     * caller finishes.
     */
    private void showWifiWarning() {
        setState(PlayerState.LISTEN_WIFI);
    }

    /**
     * Cast path: the redirected URL becomes the audio's link before `playAudioCast` sends it, then
     * the state is set to PREPARED.
     */
    private void onRedirectResult(Audio audio, RedirectionResult redirection) {
        audio.setLink(redirection.getUrl());
        playAudioCast(audio);
        setState(PlayerState.PREPARED);
        currentTrack = audio;
    }



    /**
     * Runs on the main thread after `getDownloadedFile`. An http URL with no network and no retry
     * in progress posts NO_CONNECTION directly, without the notification and resource steps of
     * `setStateWithError`. The posted id is that of the track current before the switch, for
     * example 0 when none was set. With a cast session the link gets session and source parameters
     * and is resolved asynchronously. Otherwise the IMA URI is built and local preparation starts.
     */
    private void onUrlResolved(Audio audio, boolean force, String fileUrl) throws Exception {
        if (fileUrl != null && fileUrl.startsWith("http") && !AppUtils.isNetworkAvailable(context) && ErrorManager.INSTANCE.getRetryCount() == 0) {
            long audioId = currentTrack != null ? currentTrack.getId() : 0;
            this.currentTrack = audio;
            state = PlayerState.NO_CONNECTION;
            PlaybackStatus status = new PlaybackStatus(audioId, state);
            EventBus.getDefault().post(status);
        } else {
            if (isCastConnected()) {
                String url = audio.getLink(context);
                url = AppUtils.appendSessionParam(GaltetroApplication.instance, url);
                final Context appContext = context;
                final String finalUrl = AppUtils.appendSourceParam(appContext, url);
                AppUtils.resolveRedirectAsync(appContext, finalUrl)
                        .subscribe(redirection -> onRedirectResult(audio, redirection));
            } else {
                boolean pendingVastBannerExists = pendingVastBanner != null;
                // `adsHandler` is told whether a VAST banner is pending when it builds the IMA ads
                // URI for this track.
                final Uri galtetroAdUri = adsHandler.buildAdsUri(audio, pendingVastBannerExists);
                setState(PlayerState.INITIALIZED);
                prepareAudio(audio, force, galtetroAdUri);
            }
        }
    }

    /**
     * Returns true when a VAST banner is set or the exoplayer plays an ad.
     */
    @Override
    public synchronized boolean hasVastBanner() {
        return currentBanner != null || (exoPlayer != null && exoPlayer.isReady());
    }

    /**
     * Saves the current position only when `userPlaybackFlag` is set, advances the queue and posts
     * NEXT on the EventBus; nothing here starts playback itself.
     */
    public void nextTrack(boolean userPlaybackFlag) {
        if (userPlaybackFlag)
            savePlaybackPosition(PlayQueueManager.getInstance(context).currentAudio());

        PlayQueueManager.getInstance(context).nextAudio();
        EventBus.getDefault().post(Action.NEXT);
    }

    /**
     * Session state changes only update the stored state and notification controls; unlike
     * `setState`, no `PlaybackStatus` is posted.
     */
    @Override
    public void onStateChanged(PlayerState state) {
        this.state = state;
        updateNotificationControls(state);
    }

    /**
     * A failure during a VAST ad ends the ad (END tracking, PROMO_END, ad progress cancelled,
     * banner cleared) and starts the content track, so a broken ad does not block listening. Other
     * failures are reported and classed as CONNECTION for source errors and ENGINE for everything
     * else.
     */
    public void onExoError(ExoPlaybackException error) {
        error.printStackTrace();
        AppLog.debug("PLAYER testt Error Exoplayer tipo " + error.type);
        if (isVastPlaying()) {
            Audio currentAudio = currentTrack == null ? PlayQueueManager.getInstance(context).currentAudio() : currentTrack;
            vastBannerManager.sendTracking(currentBanner, VastEvent.END);
            EventBus.getDefault().post(com.galtetro.app.model.PlayerState.PROMO_END);
            cancelAdProgress();
            setVastBanner(null);
            play(currentAudio, shouldAutoPlay, false);
        } else {
            CrashReporter.report(error);
            reportError(error.type == ExoPlaybackException.TYPE_SOURCE ? ErrorManager.Kind.CONNECTION : ErrorManager.Kind.ENGINE);
        }
    }

    /**
     * Starts a content track. It cancels delayed callbacks, ad progress and the banner, saves the
     * previous track's position through `onAudioStopped`, and resolves the file on io before
     * continuing in `onUrlResolved`. The third argument is kept in `vastPlayback` for the
     * start-position seek on READY.
     */
    @Override
    public void play(Audio audio, boolean fromDownload, boolean avoidStartDelay) {
        super.play(audio, fromDownload, avoidStartDelay);
        AppLog.debug("PLAYER testt play exoplayer");
        this.vastPlayback = avoidStartDelay;
        if (delayedHandler != null)
            delayedHandler.removeCallbacksAndMessages(null);
        cancelAdProgress();
        setVastBanner(null);
        onAudioStopped(audio);
        shouldAutoPlay = fromDownload;
        playDisposable = resolveFileSingle(audio).subscribe(fileUrl -> onUrlResolved(audio, fromDownload, fileUrl));

    }

    /**
     * Within the first 5 s, when the queue has an earlier item, it moves back; otherwise it
     * restarts the track. For example 3000 ms goes to the previous audio and 12000 ms seeks to 0.
     */
    public void previousTrack() {
        if (getCurrentPosition() < 5000 && PlayQueueManager.getInstance(context).hasPreviousAudio()) {
            savePlaybackPosition(PlayQueueManager.getInstance(context).currentAudio());
            PlayQueueManager.getInstance(context).previousAudio();
            EventBus.getDefault().post(Action.PREVIOUS);
        } else
            updatePlayPosition(0);
    }

    /**
     * An RxJava 1 observable in which each subscription reruns `resolveUrl` on io, with results
     * delivered on the main thread.
     */
    public Observable<String> createUrlObservable(final Audio audio, final String urlAudio, final boolean isVastAd) {
        return Observable.<String>create(subscriber -> resolveUrl(urlAudio, audio, isVastAd, subscriber))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(com.activeandroid.rxschedulers.AndroidSchedulers.mainThread());
    }


    /**
     * Cancels all pending preparation work first. A cast session is stopped directly. Locally, the
     * stop steps run only when PLAYING, PAUSE or `playbackFlag` is set; `playbackFlag` is set by
     * PLAY_PAUSE while preparing and by FORCE_STOP, and is cleared here. With `retry` the STOP
     * state carries the RETRY error type.
     */
    @Override
    public void stopPlayback(boolean retry) {
        super.stopPlayback(retry);
        if (prepareDisposable != null) prepareDisposable.dispose();
        if (playDisposable != null) playDisposable.dispose();
        if (urlSubscription != null && !urlSubscription.isUnsubscribed())
            urlSubscription.unsubscribe();

        if (isCastConnected()) {
            stopCast();
        } else {
            if (state == PlayerState.PLAYING || state == PlayerState.PAUSE || playbackFlag) {
                playbackFlag = false;
                if (adsSubscription != null)
                    adsSubscription.unsubscribe();

                AppLog.debug("PLAYER_stop " + playbackFlag);
                if (exoPlayer != null) {
                    // The position is saved before `stopEngine`, because releasing the session
                    // makes later position reads return 0.
                    final int exoPlayerApos = (int) exoPlayer.getCurrentPosition();
                    if (exoPlayerApos > 0)
                        savePlaybackPosition(currentTrack);

                    saveLastPlayTime();
                    try {
                        stopEngine();
                        AppLog.debug("testt stop exoplayer");
                        if (retry)
                            setStateWithError(PlayerState.STOP, ErrorType.RETRY);
                        else
                            setState(PlayerState.STOP);
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                } else {
                    if (retry)
                        setStateWithError(PlayerState.STOP, ErrorType.RETRY);
                    else
                        setState(PlayerState.STOP);
                }
                releaseWakeLock();
                setVastBanner(null);
                updateNotification();
                cancelHistoryWrite();
            }
        }
    }

    /**
     * Jumps 30 s ahead, clamped to the duration. For example position 100000 with duration 120000
     * gives 120000. When the duration is 0 the target is 0 and no seek happens.
     */
    public void seekForward() {
        if (exoPlayer == null) return;

        int time = 0;
        if (getCurrentPosition() + 30000 < getDuration())
            time = getCurrentPosition() + 30000;
        else
            time = getDuration();

        if (time > 0)
            updatePlayPosition(time);
    }

    /**
     * Runs once per play request, when the content is ready or an IMA ad completes. For a preroll
     * VAST ad it logs the ad's duration and ad system, then clears the pending banner and
     * dispatches the play-audio event for the current track.
     */
    public void notifyVastFinished() {
        if (playRequested) {
            Audio audio = currentTrack;
            if (pendingVastBanner != null && pendingVastBanner.first == AdsPosition.PREROLL) {
                eventLogger.setPosition(pendingVastBanner.second.getDurationSeconds());
                eventLogger.setAdvertiser(pendingVastBanner.second.getAdSystem());
            }
            pendingVastBanner = null;
            playbackListener.execute(playerEventFactory.setAudio(audio));
            playRequested = false;
        }
    }

    /**
     * With a session, `tryResumeWithAds` decides first: false resumes directly, true only sends
     * RESUME_LISTEN when no ad is shown. With no session the track is prepared again through
     * `replay`.
     */
    protected void resumeOrStart() {
        Audio currentAudio = PlayQueueManager.getInstance(context).currentAudio();
        if (currentAudio != null) {
            if (exoPlayer != null && !tryResumeWithAds(currentAudio, shouldAutoPlay, true)) {
                resume();
            } else if (exoPlayer == null) {
                replay(false);
            } else {
                sendEventIfNoAd(GaltetroEventType.RESUME_LISTEN);
            }
        }
    }

    @Override
    public int getDuration() {
        if (isCastConnected()) {
            return getCastDuration();
        } else {
            return getExoDuration();
        }
    }

    /**
     * Plays a VAST ad through the same engine with `isVastAd` set, so no IMA URI is used and
     * `resolveUrl` does not redirect it. `prepareExoPlayer` makes the queue's current audio the
     * `currentTrack`, so the ad is tied to it; a status with value 1f is then posted for that
     * track.
     */
    @Override
    public void playVastBanner(VastBanner vastBanner, boolean fromDownload, AdsPosition position) {
        vastPlayback = fromDownload;
        Audio currentAudio = PlayQueueManager.getInstance(context).currentAudio();
        onAudioStopped(currentAudio);

        Logger.log("VastBanner executing banner %s position %s", vastBanner.getMediaFile(), position);
        Pair<AdsPosition, VastBanner> galtetroBannerAds = new Pair<>(position, vastBanner);
        prepareExoPlayer(currentAudio, Uri.parse(vastBanner.getMediaFile()), false, true, fromDownload, null, galtetroBannerAds);

        setVastBanner(vastBanner);
        currentAdsPosition = position;
        trackAdStart();

        if (currentTrack != null) {
            EventBus.getDefault().post(new PlaybackStatus(currentTrack.getId(), 1f));
        }
    }

    /**
     * On READY, errors are cleared. For content, the first READY after PREPARED seeks to the saved
     * start and calls `notifyVastFinished`; the state then follows the session's playing flag, and
     * history writing and position saving are set again. For an ad, impressions and START tracking
     * are sent and ad progress is scheduled. ENDED hands off to `handleTrackEnd`; other states are
     * ignored.
     */
    @Override
    public void onPlaybackStateChanged(boolean isPlaying, int state) {
        Audio currentAudio = currentTrack == null ? PlayQueueManager.getInstance(context).currentAudio() : currentTrack;
        if (currentAudio == null) {
            return;
        }
        Logger.log("Stat change the enw state is %s", state);
        switch (state) {
            case Player.STATE_READY:
                AppLog.debug(" PLAYER READY");
                ErrorManager.INSTANCE.clear();
                if (!isVastPlaying()) {
                    if ((this.state != null && this.state == PlayerState.PREPARED) && exoPlayer != null) {
                        int playPosition = currentAudio.getPlayPosition();
                        // No seek happens for finished tracks or a saved position beyond the
                        // session duration. For example 600000 saved with progress 33 of 1800000
                        // seeks to the computed start position.
                        if (currentAudio.getPlayProgress() < 100 && playPosition > 0 && playPosition < exoPlayer.getDuration3()) {
                            int ms = getAudioStartPosition(currentAudio, vastPlayback);
                            vastPlayback = false;
                            exoPlayer.seekTo(ms);
                        }
                        notifyVastFinished();
                    }

                    if (currentTrack != null)
                        new UserPreferences(context, new Gson()).setLastAudio(currentTrack.getId());
                    AppLog.error("state ready");
                    if (exoPlayer != null && exoPlayer.isPlaying()) {
                        Logger.log("STATE BEFORE PLAYING: %s", this.state.name());
                        setState(PlayerState.PLAYING);
                    } else
                        setState(PlayerState.PAUSE);

                    cancelHistoryWrite();
                    if (!isVastPlaying()) {
                        scheduleHistoryWrite();
                        // `onPause` here only persists the current position.
                        onPause();
                    }
                } else {
                    // Impression URLs are requested once per READY while an ad plays, before START
                    // tracking.
                    if (hasVastBanner()) {
                        if (currentBanner != null) {
                            ArrayList<String> impression = currentBanner.getImpression();
                            if (impression != null) {
                                for (String impressionUrl : impression) {
                                    vastBannerManager.sendRequest(impressionUrl);
                                }
                            }
                        }

                        vastBannerManager.sendTracking(currentBanner, VastEvent.START);
                    }
                    scheduleAdProgress();
                    setState(PlayerState.PLAYING);
                }
                break;
            case Player.STATE_ENDED:
                eventLogger.reset();
                handleTrackEnd();
                break;
        }
    }

    /**
     * The position is saved before `release` when `fullStop` is set, because `release` nulls the
     * session and sets UNINITIALIZED, which also clears `currentTrack`.
     */
    @Override
    public void onError2(ErrorType type, boolean fullStop) {
        setStateWithError(PlayerState.ERROR, type);
        setVastBanner(null);
        if (exoPlayer != null) {
            final int apos = (int) exoPlayer.getCurrentPosition();
            if (apos > 0)
                savePlaybackPosition(currentTrack);
        }

        if (fullStop)
            release();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void setVolume(float volume) {
        // The value is forwarded to the session's `setPlaybackSpeed`; the call is skipped during a
        // VAST ad or with no session.
        if (!isVastPlaying() && exoPlayer != null)
            exoPlayer.setPlaybackSpeed(volume);
    }

    @Override
    public void stopEngine() {
        try {
            releaseExoPlayer();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    /**
     * Switching to a different audio saves the old track's position while the session still
     * exists, then stops session progress updates and shows the notification for the new audio.
     */
    @Override
    protected void onAudioStopped(Audio audio) {
        super.onAudioStopped(audio);
        if (currentTrack != null && !currentTrack.equals(audio)) {
            AppLog.debug("SAVE AUDIO CHANGED: " + currentTrack.getId());
            savePlaybackPosition(currentTrack);
        }

        if (exoPlayer != null)
            exoPlayer.stopProgressUpdates();

        showNotification(audio, true);
    }

    /**
     * Needs a queue audio with a file. Unforced streaming on a non-wifi connection with the
     * wifi-only setting on shows the wifi warning after 1 s. When IMA ads are enabled the track
     * plays at once, with ads coming through the IMA URI. Otherwise a VAST banner is looked up
     * first: a banner is played and posted, and an empty result plays the content. `isAudioReady`
     * gates both play calls.
     */
    @Override
    public void playCurrentAudio(boolean fromDownload, boolean fromCast, boolean fromRadio) {
        shouldAutoPlay = fromDownload;
        final Audio currentAudio = PlayQueueManager.getInstance(context).currentAudio();
        if (currentAudio != null && currentAudio.getFile(context) != null) {
            // if not play from download and is cellular and setting is enabled
            if (!fromDownload && currentAudio.getStatus() != Audio.Status.DOWNLOADED &&
                    !AppUtils.isWifiConnected(context) && userPreferences3.isListenWifi()) {
                this.currentTrack = currentAudio;
                new Handler(Looper.getMainLooper()).postDelayed(this::showWifiWarning, 1000);
            } else {
                this.currentTrack = currentAudio;
                showNotification(currentAudio, true);
                if (canShowAds()) {
                    setState(PlayerState.INITIALIZED);
                    if (isAudioReady(currentTrack, fromDownload, fromCast, fromRadio)) {
                        play(currentAudio, fromDownload, fromCast);
                    }
                } else {
                    if (audioDisposable != null && !audioDisposable.isDisposed()) {
                        audioDisposable.dispose();
                    }

                    audioDisposable = new SilentMaybeObserver<ResolvedTrack>() {
                        @Override
                        public void onSuccess(ResolvedTrack resolvedTrack) {
                            userPreferences3.updateLastAudioAdPlayedDate();
                            playVastBanner(resolvedTrack.getVastBanner(), true, resolvedTrack.getPosition());
                            EventBus.getDefault().post(resolvedTrack.getVastBanner());
                        }

                        @Override
                        public void onComplete() {
                            setState(PlayerState.INITIALIZED);
                            if (isAudioReady(currentTrack, fromDownload, fromCast, fromRadio)) {
                                play(currentAudio, fromDownload, fromCast);
                            }
                        }
                    };

                    adsHandler.getVastBanner(currentTrack).subscribe(audioDisposable);
                }

            }
        }
    }

    /**
     * Goes through `getExoPosition`, so it returns the cast position when a cast session is
     * connected.
     */
    @Override
    public int getCurrentPosition() {
        return getExoPosition(false);
    }

    @Override
    public PlayerState getState() {
        return state;
    }

    @Override
    public Type getType() {
        return Type.AUDIO;
    }


    /**
     * Saves the position before the failure is handled, logs the failure with the type suffix and
     * passes the error to `onExoError`.
     */
    @Override
    public void onPlaybackError(ExoPlaybackException error, String type) {
        if (getCurrentPosition() > 0)
            savePlaybackPosition(currentTrack);
        if (currentTrack != null)
            AppUtils.trackAnalyticsAction(context, Analytics.FAILS, "Player_Audio_EXOPLAYER_ONERROR" + type, currentTrack.getTitle());

        CrashReporter.report(error);
        onExoError(error);
    }


    @Override
    void onDownloadChanged(DownloadChangedEvent event) {

    }

    /**
     * IMA pause and resume only mirror the player state; completion lets `notifyVastFinished` run
     * for a pending play request.
     */
    @Override
    public void onImaAdsState(ImaAdsState adsState) {
        if (adsState == ImaAdsState.PAUSED) {
            setState(PlayerState.PAUSE);
        }
        if (adsState == ImaAdsState.RESUMED) {
            setState(PlayerState.PLAYING);
        }
        if (adsState == ImaAdsState.COMPLETED) {
            notifyVastFinished();
        }
    }


    /**
     * The downloaded flag passed to the notification comes from the audio's status; the
     * `fromDownload` argument is not read.
     */
    @Override
    protected void buildNotification(Audio audio, boolean fromDownload) {

        boolean hasNext = PlayQueueManager.getInstance(context).hasNextAudio();
        boolean hasPrev = PlayQueueManager.getInstance(context).hasPreviousAudio();

        notificationController.updatePlaybackState(audio, hasNext, hasPrev, audio.getStatus() == Audio.Status.DOWNLOADED, false, false);
    }

    /**
     * Pauses playback, only from PLAYING. It cancels any pending URL resolution and sends
     * PAUSE_LISTEN when no ad is shown. It then pauses the cast or local session, saves the
     * content position or tracks an ad pause, and releases the wake lock before setting PAUSE.
     */
    @Override
    public void reportListenProgress() {
        super.reportListenProgress();
        if (urlSubscription != null && !urlSubscription.isUnsubscribed())
            urlSubscription.unsubscribe();

        if (PlayerState.PLAYING == state) {
            sendEventIfNoAd(GaltetroEventType.PAUSE_LISTEN);
            try {
                if (isCastConnected()) {
                    pauseCast();
                    onPause();
                } else {
                    if (exoPlayer != null) {
                        lastResumeTimestamp = System.currentTimeMillis();
                        AppLog.debug("PLAYER TIME 2 = " + lastResumeTimestamp);
                        exoPlayer.setPlaying(false);
                    }
                }
                cancelHistoryWrite();
                if (!isVastPlaying()) {
                    onPause();
                } else {
                    trackAdPause();
                    saveLastPlayTime();
                }
                updateNotification();
                releaseWakeLock();
                setState(PlayerState.PAUSE);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }
        }
    }


    /**
     * The central state transition. It updates notification controls, releases resources on STOP
     * or COMPLETED, reports content playback start, and runs `handleStateChange` while
     * `this.state` still holds the previous state. It then stores the new state and error and
     * posts a `PlaybackStatus`. For UNINITIALIZED the track id is read before `currentTrack` is
     * cleared, so the final status still names the old track.
     */
    public void setStateWithError(PlayerState state, ErrorType errorType) {
        // handle UI
        updateNotificationControls(state);
        if (state == PlayerState.STOP || state == PlayerState.COMPLETED)
            releaseResources();

        if (state == PlayerState.PLAYING && !isVastPlaying()) {
            onAudioPlaying(currentTrack);
        }

        handleStateChange(state);

        this.state = state;
        this.errorType = errorType;
        long audioId = currentTrack != null ? currentTrack.getId() : 0;


        if (state == PlayerState.UNINITIALIZED)
            currentTrack = null;
        PlaybackStatus status = new PlaybackStatus(audioId, state, errorType);
        EventBus.getDefault().post(status);
    }

    /**
     * Saves the queue's current audio position, for content only.
     */
    @Override
    public void onPause() {
        if (!isVastPlaying()) {
            Audio currentAudio = PlayQueueManager.getInstance(context).currentAudio();
            if (currentAudio != null) savePlaybackPosition(currentAudio);
        }
    }

    /**
     * Saves before `release`, because `release` clears the session and track; it then dismisses
     * the notification and stops the player service.
     */
    public void close() {
        if (currentTrack != null && !isVastPlaying())
            savePlaybackPosition(currentTrack);
        release();
        dismissNotification();
        PlayerService.Companion.stop(context);
    }

    /**
     * Receives buffering percents and reacts only to rises of at least 5 points. For example, from
     * 0, a value of 3 is ignored, 7 is taken, 11 is ignored and 12 is taken. Unforced http
     * streaming on a non-wifi connection with the wifi-only setting on stops playback and
     * schedules `resumeRunnable` after 5 s with the retry count reset. Otherwise BUFFERING is
     * posted while not PLAYING.
     */
    @Override
    public void onPositionChanged(int percent) {
        if (percent != 0 && percent - bufferingPercent >= 5) {
            bufferingPercent = percent;
            if (currentTrack != null) {
                if (!shouldAutoPlay && currentTrack.getFile(context).startsWith("http") && !AppUtils.isWifiConnected(context) && new UserPreferences(context, new Gson()).isListenWifi()) {
                    setState(PlayerState.LISTEN_WIFI);
                    stop();
                    cancelResume();
                    retryCount = 0;
                    handler.postDelayed(resumeRunnable, 5000);
                } else {
                    if (state != PlayerState.PLAYING) {
                        PlaybackStatus status = new PlaybackStatus(currentTrack.getId(), PlayerState.BUFFERING, percent);
                        EventBus.getDefault().post(status);
                    }
                }
            }
        }
    }


    /**
     * Uses the session duration when known. Otherwise it falls back to the track's cached
     * duration, then 0, so `getDuration` callers get a value before the session is ready.
     */
    public int getExoDuration() {
        int duration = (exoPlayer != null && exoPlayer.getDuration3() != C.TIME_UNSET) ? (int) exoPlayer.getDuration3() : 0;

        if (duration == 0) {
            Audio currentAudio = currentTrack == null ? PlayQueueManager.getInstance(context).currentAudio() : currentTrack;
            if (currentAudio != null) duration = currentAudio.getCachedDuration();
        }

        return duration;
    }

    /**
     * Prepares ads, then plays the current audio as a normal start, not from cast or radio.
     */
    @Override
    public void replay(boolean fromDownload) {
        prepareAds();
        playCurrentAudio(fromDownload, false, false);
    }

    public int getExoPosition(boolean preload) {
        if (isCastConnected()) {
            return getCurrentCastPosition();
        }
        return getPlayerPosition(preload);
    }

    /**
     * Delayed callbacks are cancelled and `playRequested` is cleared first, so only PLAY,
     * FORCE_PLAY, FORCE_PLAY_FROM_DOWNLOAD and the last PLAY_PAUSE branch leave it set. Seeking,
     * next and previous are ignored while a VAST ad plays.
     */
    @Override
    public void onCommand(Action action, Object... parameters) {
        AppLog.debug("autoo exoplayer" + action.name());
        Logger.log(String.valueOf(action));
        if (delayedHandler != null) {
            delayedHandler.removeCallbacksAndMessages(null);
        }
        playRequested = false;
        switch (action) {
            case PLAY:
                ErrorManager.INSTANCE.clear();
                playRequested = true;
                adsHandler.clearBannerStack();
                if (hasCurrentFile()) //local or remote url
                {
                    sendEventIfNoAd(GaltetroEventType.START_LISTEN);
                    replay(false);
                }
                break;
            case PLAY_PAUSE:
                ErrorManager.INSTANCE.clear();
                // While preparing, the toggle stops playback, with `playbackFlag` set so
                // `stopPlayback` acts even though the state is neither PLAYING nor PAUSE. Any
                // other state, such as STOP or ERROR, starts the current track again.
                if (state == PlayerState.INITIALIZED || state == PlayerState.PREPARED || state == PlayerState.BUFFERING) {
                    playbackFlag = true;
                    stop();
                } else if (state == PlayerState.PAUSE) {
                    resumeOrStart();
                } else if (state == PlayerState.PLAYING) {
                    reportListenProgress();
                } else {
                    playRequested = true;
                    resumeLastTrack();
                    replay(false);
                }
                break;
            case FORCE_PLAY:
                adsHandler.clearBannerStack();
                playRequested = true;
                ErrorManager.INSTANCE.clear();
                stop();
                replay(true);
                break;
            case FORCE_PLAY_FROM_DOWNLOAD:
                adsHandler.clearBannerStack();
                ErrorManager.INSTANCE.clear();
                playRequested = true;
                playCurrentAudio(shouldAutoPlay, true, false);
                break;
            case PAUSE:
                reportListenProgress();
                break;
            case FORCE_STOP:
                playbackFlag = true;
                stop();
                break;
            case STOP:
                stop();
                break;
            case SEEKTO:
                if (!isVastPlaying()) {
                    // `parameters[0]` must be an `Integer` holding the target position in ms.
                    int position = (Integer) parameters[0];
                    updatePlayPosition(position);
                }
                break;
            case NEXT:
                ErrorManager.INSTANCE.clear();
                if (!isVastPlaying())
                    next();
                break;
            case PREVIOUS:
                ErrorManager.INSTANCE.clear();
                if (!isVastPlaying())
                    previousTrack();
                break;
            case CLOSE:
                close();
                break;
            case SEEK_PREV:
                if (!isVastPlaying())
                    seekBackward();
                break;
            case SEEK_NEXT:
                if (!isVastPlaying())
                    seekForward();
                break;
        }
    }

    public int getPositionNow() {
        return getPlayerPosition(false);
    }

    @Override
    public void next() {
        nextTrack(true);
    }

    /**
     * Reports 0 while the session duration is unset, so early position reads do not seem to be
     * progress.
     */
    public int getPlayerPosition(boolean preload) {
        return (exoPlayer != null && exoPlayer.getDuration3() != C.TIME_UNSET) ? (int) exoPlayer.getCurrentPosition() : 0;
    }

    /**
     * Unlike `savePlaybackPosition`, this reads only the local session and stores the position
     * even when it is 0. Progress uses the same rounding, for example 1782000 of 1800000 gives 99,
     * stored as 100.
     */
    @Override
    public void onStopped() {

        if (!isVastPlaying()) {
            Audio currentAudio = PlayQueueManager.getInstance(context).currentAudio();
            if (currentAudio != null) {
                int progress = 0;

                if (getExoDuration() > 0 && getPositionNow() > 0) {
                    progress = getPositionNow() * 100 / getExoDuration();
                    if (progress == 99)
                        progress = 100;
                }

                currentAudio.setPlayPosition(getPositionNow());
                currentAudio.setPlayProgress(progress);
                UpdateAudioProgressJob job = new UpdateAudioProgressJob(context, currentAudio, getPositionNow(), progress);
                GaltetroJobManager.getInstance(context).addJob(job);
            }
        }
    }

    @Override
    public Audio getTrack() {
        return currentTrack;
    }

    @Override
    public StoreEventCase getEventTracker() {
        return statsTracker;
    }

    @Override
    public CustomFirebaseEventFactory getEventFactory() {
        return CustomFirebaseEventFactory.PlayerPodcast.INSTANCE;
    }


    /**
     * Full teardown: all async work, delayed callbacks and the resume timer are cancelled and the
     * session is released. It ends with UNINITIALIZED, which clears `currentTrack`, then the
     * notification, wake lock, banner and buffering percent are reset.
     */
    @Override
    public void release() {
        super.release();
        if (prepareDisposable != null) prepareDisposable.dispose();
        if (playDisposable != null) playDisposable.dispose();
        if (audioDisposable != null && !audioDisposable.isDisposed())
            audioDisposable.dispose();
        if (delayedHandler != null)
            delayedHandler.removeCallbacksAndMessages(null);
        if (urlSubscription != null && !urlSubscription.isUnsubscribed())
            urlSubscription.unsubscribe();

        cancelResume();
        releaseExoPlayer();
        setState(PlayerState.UNINITIALIZED);
        updateNotification();
        releaseWakeLock();
        setVastBanner(null);
        bufferingPercent = 0;
    }


    /**
     * With cast, the cast session resumes and the state becomes PLAYING. Locally, it acts only
     * from PAUSE; PLAYING is set only when a session exists, and history writing is scheduled only
     * for content. Streams take the wifi lock, while local files only refresh the notification.
     */
    @Override
    public void resume() {
        final Audio currentAudio = PlayQueueManager.getInstance(context).currentAudio();
        sendEventIfNoAd(GaltetroEventType.RESUME_LISTEN);
        if (isCastConnected()) {
            resumeAudioCast(currentAudio);
            setState(PlayerState.PLAYING);
        } else {
            if (state == PlayerState.PAUSE) {
                try {
                    trackAdResume();
                    PlayQueueManager.getInstance(context).updateMediaSession();
                    appPreferences2.setLastTimeRecordingTimestamp();
                    if (exoPlayer != null) {
                        acquireWakeLock();
                        exoPlayer.setPlaying(true);
                        if (!isVastPlaying()) {
                            if (currentAudio != null && !isVastPlaying())
                                scheduleHistoryWrite();
                        }
                        setState(PlayerState.PLAYING);
                    }

                    if (currentAudio != null && currentAudio.getFile(context) != null) {
                        if (currentAudio.getFile(context).startsWith("http"))
                            acquireWifiLock();
                        else {
                            updateNotification();
                        }
                    }
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getBufferPercentage() {
        return bufferingPercent;
    }

    @Override
    public long getTrackId() {
        return currentTrack != null ? currentTrack.getId() : 0;
    }

    @Override
    public void setState(PlayerState state) {
        setStateWithError(state, null);
    }

    /**
     * Depends only on the IMA feature flag; when it is off, `playCurrentAudio` looks for VAST
     * banners instead.
     */
    @Override
    public boolean canShowAds() {
        return FeatureRegistry.isEnabled(FeatureFlag.IMA_ADS);
    }

    /**
     * Three paths. With cast, it seeks the cast session and saves progress quietly. With no
     * session, it saves the progress and posts a PAUSE status so an idle track shows the new
     * position. With a session, the target is clamped to [0, duration], or set to 0 while the
     * duration is unset. For example -5000 gives 0, and 2000000 with duration 1800000 gives
     * 1800000. Status is posted only when paused.
     */
    @Override
    public void updatePlayPosition(int time) {
        super.updatePlayPosition(time);
        if (isCastConnected()) {
            seekCast(time);
            Audio currentAudio = PlayQueueManager.getInstance(context).currentAudio();
            if (currentAudio != null) {
                saveProgress(currentAudio, time);
                scheduleHistoryWrite();
            }
        } else if (exoPlayer == null) {
            Audio currentAudio = currentTrack == null ? PlayQueueManager.getInstance(context).currentAudio() : currentTrack;
            if (currentAudio != null) {
                saveProgressAndSync(currentAudio, time, true);
            }
        } else if (exoPlayer != null) {

            long ms;
            if (exoPlayer.getDuration3() == C.TIME_UNSET)
                ms = 0;
            else
                ms = Math.min(Math.max(0, time), getDuration());

            try {
                acquireWifiLock();
                acquireWakeLock();
                exoPlayer.seekTo(ms);
                Audio currentAudio = PlayQueueManager.getInstance(context).currentAudio();
                if (currentAudio != null && !isVastPlaying()) {
                    saveProgressAndSync(currentAudio, ms, state == PlayerState.PAUSE);
                    scheduleHistoryWrite();
                }
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }
        }
    }
}
