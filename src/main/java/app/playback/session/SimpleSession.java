/*
 * Wraps a SimpleExoPlayer with an IMA ads loader to play one media URI at a time, optionally with
 * an ad tag. The constructor builds the preferences, the ads loader and the media source factory,
 * installs a shared cookie manager, creates the player, starts playback through play, and hands
 * the audio session id to the VolumeBooster. prepareMedia picks an encrypted progressive source or
 * a plain MediaItem with an ad tag, seeks to a saved or start position, and prepares. Player
 * callbacks go through notifyPlaybackState, which only notifies SessionListeners on change. A
 * main-looper poll reports buffered percentage to the PositionListener, and ad events become
 * ImaAdsState posts on the default EventBus.
 */
package app.playback.session;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.galtetro.app.mediabrowser.MediaSessionConnectorManager;
import com.galtetro.app.model.AdsPosition;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.player.exoplayer.ImaAdsState;
import com.galtetro.app.util.AppLog;
import com.galtetro.app.util.AppUtils;
import com.galtetro.core.user.UserPreferences;

import app.analytics4.PlayAudioEvent;
import app.analytics4.ScreenCache;
import app.encryption.EncryptedDataSourceFactory;
import app.playback3.VolumeBooster;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.PlaybackParameters;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.SecretKey;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

public class SimpleSession implements Player.EventListener {

  /**
   * This meter is shared by every session, but it is passed as a transfer listener only when
   * createDefaultDataSourceFactory(true) is used; the constructor passes false, so there it is
   * null.
   */
  private static final DefaultBandwidthMeter ADS_HELPER = new DefaultBandwidthMeter();

  // Player playback states.
  private static final int STATE_IDLE = Player.STATE_IDLE;
  private static final int STATE_BUFFERING = Player.STATE_BUFFERING;
  private static final int STATE_READY = Player.STATE_READY;

  // Markers for an unset resume window and position.
  private static final int INDEX_UNSET = C.INDEX_UNSET;
  /**
   * Stored as savedPosition when the current window is not seekable; it is negative, so
   * prepareMedia's "savedPosition > 0" test then falls back to startPosition.
   */
  private static final long TIME_UNSET = C.TIME_UNSET;

  private static final int EXTENSION_RENDERER_MODE_OFF = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;

  // Playback error types.
  private static final int TYPE_SOURCE = ExoPlaybackException.TYPE_SOURCE;
  private static final int TYPE_RENDERER = ExoPlaybackException.TYPE_RENDERER;

  /**
   * This manager is process-wide: the static block fixes its policy once, and each constructor
   * installs it as the default CookieHandler if it is not already.
   */
  public static final CookieManager cookieManager = new CookieManager();
  /**
   * Static and read by createCompanionSlots during construction, so it must be set before a
   * session is created; if it is null, the STARTED ad branch treats the companion as not shown.
   */
  public static ViewGroup companionContainer = null;
  /**
   * Optional; a 320x50 secondary companion slot is created only when this container is set.
   */
  public static ViewGroup secondaryCompanionContainer = null;
  private boolean playing;
  private EventLogger eventListener;
  /**
   * The last state actually sent to listeners; together with playing, it suppresses repeated
   * notifications.
   */
  private int lastPlaybackState;
  /**
   * The session's own state, which overrides ExoPlayer's: BUFFERING while prepareMedia runs, READY
   * after it, and IDLE on error or release. getPlaybackState combines it with the player's state.
   */
  private int playbackState;
  private com.google.android.exoplayer2.source.DefaultMediaSourceFactory mediaSourceFactory;
  private AppPreferences appPreferences;
  private String userAgent;
  private SimpleExoPlayer player;
  private Context context;
  private UserPreferences userPreferences;
  private VolumeBooster callback;
  private float playbackSpeed = 1f;
  /**
   * Bound to the main looper, so the progress runnable and its listener callbacks run on the main
   * thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  private int bufferedPercentage;
  /**
   * Both saved fields start at Java's default 0, so a new session counts as having a resume
   * window. Because savedPosition is 0, prepareMedia still falls back to startPosition.
   */
  private int savedWindowIndex;
  private long savedPosition;
  /**
   * Set by onPlayerError and cleared by prepareMedia; while it is true, every position
   * discontinuity saves the position again.
   */
  private boolean playerErrorOccurred;
  private Uri mediaUri;
  /**
   * Copy-on-write lets callbacks iterate while listeners are being added. addListener does not
   * check for duplicates, so a listener added twice is called twice.
   */
  private final CopyOnWriteArrayList<SessionListener> listeners = new CopyOnWriteArrayList();
  private PositionListener positionListener;
  private DefaultTrackSelector trackSelector;
  private long startPosition;
  private PlayAudioEvent playbackReporter;
  /**
   * Static across sessions: createAdsLoader resets it to false, and an ad start sets it true when
   * the secondary slot is filled.
   */
  public static Boolean companionFilled = false;
  /**
   * Static across sessions: it is cleared by createAdsLoader and set by updateAdPosition when the
   * primary companion shows.
   */
  public static AdsPosition adsPosition = null;
  private CompanionAdSlot companionSlot;
  private CompanionAdSlot secondaryCompanionSlot;
  /**
   * One loader per session. It is created before the player exists, attached in initPlayer, and
   * returned for every media item by provideAdsLoader.
   */
  private com.google.android.exoplayer2.ext.ima.ImaAdsLoader adsLoader;

  static {
    // ACCEPT_ORIGINAL_SERVER stores cookies only from the host that set them.
    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

  /**
   * Delegates with startPosition 0, so content starts at the beginning unless a saved position
   * applies.
   */
  public SimpleSession(Context context, Uri uri, VolumeBooster callback, Uri imaAds) {
    this(context, uri, 0, callback, imaAds);
  }

  public SimpleSession(Context context, Uri uri, long startPosition, VolumeBooster callback,
      Uri imaAds) {
    this.context = context;
    this.callback = callback;
    this.startPosition = startPosition;
    userPreferences = new UserPreferences(context, new Gson());
    appPreferences = new AppPreferences(context);
    userAgent = AppUtils.buildUserAgent(context);
    playbackState = STATE_IDLE;
    lastPlaybackState = STATE_IDLE;
    // The ads loader must exist before initPlayer, which attaches it to the player. Here the
    // player is still null, so createAdsLoader's setPlayer call passes null.
    adsLoader = createAdsLoader();
    // The media source factory must be built before initPlayer, because the player builder takes
    // it; false means no bandwidth meter is attached.
    mediaSourceFactory = createMediaSourceFactory(false);
    playbackReporter = new PlayAudioEvent(userPreferences, appPreferences, new ScreenCache());
    // Replaces the JVM default cookie handler only when it differs, so every later session reuses
    // the same manager.
    CookieHandler currentHandler = CookieHandler.getDefault();
    if (currentHandler != cookieManager) {
      CookieHandler.setDefault(cookieManager);
    }
    initPlayer();

    // play needs the player from initPlayer. Speed is set afterwards because setPlaybackSpeed does
    // nothing while player is null.
    play(uri, imaAds);
    setPlaybackSpeed(1f);
    // The audio session id is read after prepare so the VolumeBooster attaches to this player's
    // output.
    callback.attachSession(player.getAudioSessionId());
  }

  private void initPlayer() {
    // Does nothing while a player exists, so calling it again, as onPlayerError does, keeps the
    // current player.
    if (player == null) {
      trackSelector = new DefaultTrackSelector(context);
      eventListener = new EventLogger(trackSelector);
      DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context).setExtensionRendererMode(
          EXTENSION_RENDERER_MODE_OFF);
      // The player uses the shared media source factory, so plain media items get the ads loader
      // and the user-agent HTTP stack.
      player = new SimpleExoPlayer.Builder(context, renderersFactory).setMediaSourceFactory(mediaSourceFactory)
          .setTrackSelector(trackSelector)
          .build();
      player.addListener(this);
      // The IMA loader needs the player before any media item with an ad tag is prepared.
      adsLoader.setPlayer(player);
      player.addAnalyticsListener(eventListener);
      logging.Logger.log("SimpleSession -- InitPlayer" + player);
      MediaSessionConnectorManager.Companion
          mediaSessionConnector =
          MediaSessionConnectorManager.Companion;
      // A media session is connected only if the manager already holds a connector; otherwise the
      // player is not exposed to media session controls.
      if (mediaSessionConnector.getConnector() != null) {
        mediaSessionConnector.getConnector()
            .setPlayer(player);
        logging.Logger.log("SimpleSession -- MediaSessionCOnnector Setting player:" + player);
      }
    }
  }

  public boolean isPlaying() {
    // Reports the play-when-ready flag, not whether audio is actually playing; player must not
    // have been released.
    return player.getPlayWhenReady();
  }

  public int getPlaybackState() {
    // The session's BUFFERING wins outright. If the session says READY but ExoPlayer is IDLE,
    // BUFFERING is reported; otherwise ExoPlayer's own state is returned.
    if (this.playbackState == STATE_BUFFERING) {
      return STATE_BUFFERING;
    }

    if (player == null) {
      return STATE_IDLE;
    }

    int exoplayerPlaybackState = player.getPlaybackState();

    if (this.playbackState == STATE_READY
        && exoplayerPlaybackState == STATE_IDLE) {
      return STATE_BUFFERING;
    } else {
      return exoplayerPlaybackState;
    }
  }

  public boolean isReady() {
    // True while the player is playing an ad.
    return this.player.isPlayingAd();
  }

  @Override
  public void onIsPlayingChanged(boolean isPlaying) {
    Player.EventListener.super.onIsPlayingChanged(isPlaying);
  }

  public void prepareMedia(Uri imaAds) {
    // This item carries the ad tag but is used only on the unencrypted path, so encrypted media is
    // played without ads.
    MediaItem video = new MediaItem.Builder().setUri(this.mediaUri).setAdTagUri(imaAds).build();
    AppLog.debug("testt demoplayernew url " + mediaUri);
    // The first seek runs before the media is set; the same choice is repeated after prepare.
    boolean haveResumePosition = savedWindowIndex != INDEX_UNSET;
    if (haveResumePosition && savedPosition > 0) {
      player.seekTo(savedWindowIndex, savedPosition);
      AppLog.debug("PLAYER TIME CHANGE EVENT POSITION RESUME");
    } else if (startPosition > 0) {
      player.seekTo(startPosition);
      AppLog.debug("PLAYER TIME CHANGE EVENT POSITION START");
    }
    AppLog.debug("PLAYER TIME CHANGE EVENT POSITION RESUME POSITION = " + haveResumePosition);
    playbackState = STATE_BUFFERING;

    // A path containing "_encrypted" is read through a decrypting data source with the key from
    // AppPreferences. This bypasses mediaSourceFactory, so neither the ads loader nor the
    // user-agent HTTP factory is used.
    if (mediaUri.getPath().contains("_encrypted")) {
      MediaItem mediaItem = new MediaItem.Builder().setUri(mediaUri).build();

      SecretKey secretKey = this.appPreferences.getEncryptionKey();

      EncryptedDataSourceFactory encryptedDataSourceFactory = new EncryptedDataSourceFactory(secretKey);

      DefaultExtractorsFactory extractor = new DefaultExtractorsFactory();

      ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(encryptedDataSourceFactory, extractor);

      ProgressiveMediaSource mediaSource = sourceFactory.createMediaSource(mediaItem);
      player.setMediaSource(mediaSource);
    } else {
      player.setMediaItem(video);
    }

    player.prepare();
    // Unlike the earlier seek, the else branch here always seeks to startPosition, even when it is
    // 0.
    if (haveResumePosition && savedPosition > 0) {
      player.seekTo(savedWindowIndex, savedPosition);
    } else {
      player.seekTo(startPosition);
    }
    playerErrorOccurred = false;
    // READY is set right after prepare() is called, not when the media has loaded. While ExoPlayer
    // is still IDLE, getPlaybackState reports BUFFERING.
    playbackState = STATE_READY;
    notifyPlaybackState();
  }

  public void release() {
    // The position is saved before stopping so the saved fields survive, and the ads loader is
    // detached before release. Any exception is only printed.
    try {
      if (player != null) {
        savePlaybackState();
        player.stop(true);
        player.release();
        adsLoader.setPlayer(null);
        adsLoader.release();
        playbackState = STATE_IDLE;
        player = null;
        trackSelector = null;
        eventListener = null;
      }
      // Runs even when player is already null, so a second release only cancels progress polling.
      stopProgressUpdates();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void seekTo(long time) {
    // Seeks within the current window, in milliseconds.
    this.player.seekTo(this.player.getCurrentWindowIndex(), time);
  }

  /**
   * Once an error has occurred, every position discontinuity (a seek in the error state) refreshes
   * the saved position until prepareMedia clears the flag.
   */
  @Override
  public void onPositionDiscontinuity(int reason) {
    if (playerErrorOccurred) {
      savePlaybackState();
    }
  }

  public void setPositionListener(PositionListener positionListener) {
    this.positionListener = positionListener;
  }

  public void setPlaying(boolean playing) {
    // Starting also restarts polling; startProgressUpdates cancels any pending runnable first, so
    // only one runs.
    this.player.setPlayWhenReady(playing);
    if (!playing) {
      stopProgressUpdates();
    } else {
      startProgressUpdates();
    }
  }

  @Override
  public void onPlayerError(ExoPlaybackException e) {
    // A message key is built only for decoder initialization failures; for all other errors the
    // message falls back to the cause's toString.
    String errorString = null;
    if (e.type == TYPE_RENDERER) {
      Exception cause = e.getRendererException();
      if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
        // Special case for decoder initialization failures.
        MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
            (MediaCodecRenderer.DecoderInitializationException) cause;
        if (decoderInitializationException.codecInfo == null) {
          if (decoderInitializationException.getCause()
              instanceof MediaCodecUtil.DecoderQueryException) {
            errorString = "error_querying_decoders";
          } else if (decoderInitializationException.secureDecoderRequired) {
            // Example: no codec found, secure decoder required, mime "audio/mp4" gives
            // "error_no_secure_decoder_audio/mp4".
            errorString = "error_no_secure_decoder_" + decoderInitializationException.mimeType;
          } else {
            errorString = "error_no_decoder_" + decoderInitializationException.mimeType;
          }
        } else {
          errorString =
              "error_instantiating_decoder_" + decoderInitializationException.codecInfo;
        }
      }
    }

    // The flag is set before saving so that seeks made in the error state keep refreshing the
    // saved position.
    playerErrorOccurred = true;
    // Behind the live window, the saved position is cleared so the next prepareMedia starts from
    // startPosition; for other errors the current position is kept for resuming.
    if (isBehindLiveWindow(e)) {
      resetSavedPosition();
      initPlayer();
    } else {
      savePlaybackState();
    }

    String message = null != errorString ? errorString : e.getCause().toString();
    // Listeners learn of the error only through onPlaybackError; notifyPlaybackState is not called
    // here.
    playbackState = STATE_IDLE;
    for (SessionListener listener : listeners) {
      listener.onPlaybackError(e, message);
    }
  }

  private static boolean isBehindLiveWindow(ExoPlaybackException e) {
    // Walks the whole cause chain of a source error; for example, a BehindLiveWindowException
    // wrapped inside an IOException still counts.
    if (e.type != TYPE_SOURCE) {
      return false;
    }
    Throwable cause = e.getSourceException();
    while (cause != null) {
      if (cause instanceof BehindLiveWindowException) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }

  private AdsLoader provideAdsLoader(
      MediaItem.AdsConfiguration adsConfiguration) {
    return adsLoader;
  }

  public void play(Uri videoUri, Uri imaAds) {
    // videoUri must be non-null, because prepareMedia reads its path.
    mediaUri = videoUri;
    prepareMedia(imaAds);
    setPlaying(true);
  }

  @Override
  public void onIsLoadingChanged(boolean isLoading) {
    Player.EventListener.super.onIsLoadingChanged(isLoading);
  }

  @Override
  public void onSeekProcessed() {
  }

  public void startProgressUpdates() {
    stopProgressUpdates();
    // The first report comes after 1 s; the runnable then posts itself every 2 s.
    handler.postDelayed(progressRunnable, 1000);
  }

  public void stopProgressUpdates() {
    if (handler != null) {
      handler.removeCallbacks(progressRunnable);
    }

    // Resetting to 0 makes the first report after a restart fire whenever the buffer is above 0%.
    bufferedPercentage = 0;
  }

  @Override
  public void onEvents(Player player, Player.Events events) {
    Player.EventListener.super.onEvents(player, events);
  }

  public void onExperimentalSleepingForOffloadChanged(boolean sleepingForOffload) {
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int state) {
    // This and onLoadingChanged are the only player callbacks that forward state to listeners; the
    // other overrides only call the default or do nothing.
    notifyPlaybackState();
  }

  @Override
  public void onPlaybackSuppressionReasonChanged(int state) {
    Player.EventListener.super.onPlaybackSuppressionReasonChanged(state);
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    notifyPlaybackState();
  }

  @Override
  public void onStaticMetadataChanged(List list) {
    Player.EventListener.super.onStaticMetadataChanged(list);
  }

  public void addListener(SessionListener listener) {
    listeners.add(listener);
  }

  @Override
  public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline,
      Object manifest, int reason) {

  }

  @Override
  public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, int reason) {
    Player.EventListener.super.onTimelineChanged(timeline, reason);
  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {

  }

  @Override
  public void onPlaybackStateChanged(int state) {
    Player.EventListener.super.onPlaybackStateChanged(state);
  }

  public com.google.android.exoplayer2.upstream.DataSource.Factory createUpstreamFactory(
      com.google.android.exoplayer2.upstream.TransferListener bandwidthMeter) {
    return new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, bandwidthMeter,
        createHttpDataSourceFactory(bandwidthMeter));
  }

  @Override
  public void onMediaItemTransition(MediaItem mediaItem, int reason) {
    Player.EventListener.super.onMediaItemTransition(mediaItem, reason);
  }

  public HttpDataSource.Factory createHttpDataSourceFactory(
      com.google.android.exoplayer2.upstream.TransferListener bandwidthMeter) {
    return new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
  }

  /**
   * Interface definition for a callback to be notified of changes in playback state.
   */
  public interface SessionListener {

    /**
     * Called only when the play-when-ready flag or the reported state differs from what was last
     * sent.
     */
    void onPlaybackStateChanged(boolean playWhenReady, int playbackState);

    /**
     * s is the decoder error key built in onPlayerError, or the cause's toString.
     */
    void onPlaybackError(ExoPlaybackException e, String s);
  }

  @Override
  public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

  }

  @Override
  public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, reason);
  }

  public void setPlaybackSpeed(float speed) {

    // Ignored while there is no player, including after release; the speed is not even stored
    // then. Pitch stays fixed at 1.
    if (player != null) {
      this.playbackSpeed = speed;
      PlaybackParameters param = new PlaybackParameters(speed, 1);
      this.player.setPlaybackParameters(param);
    }
  }

  @Override
  public void onTracksChanged(
      TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

  }

  public void reportProgress() {
    // Sends buffered percentage, not playback position, and only on change. For example, 40 then
    // 40 sends nothing, while 40 then 55 calls onPositionChanged(55).
    if (bufferedPercentage != getBufferedPercentage()) {
      bufferedPercentage = getBufferedPercentage();
      PositionListener positionListener = this.positionListener;
      if (positionListener != null) {
        positionListener.onPositionChanged(bufferedPercentage);
      }
    }
  }

  public List<CompanionAdSlot> createCompanionSlots() {
    // Called from createAdsLoader during construction; the slots are kept in fields so onAdEvent
    // can check whether they were filled.
    List<CompanionAdSlot> companionSlots = new ArrayList<>();
    ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
    companionSlot = sdkFactory.createCompanionAdSlot();
    companionSlot.setContainer(companionContainer);
    companionSlot.setSize(300, 250);
    companionSlots.add(companionSlot);
    if (secondaryCompanionContainer != null) {
      secondaryCompanionSlot = sdkFactory.createCompanionAdSlot();
      secondaryCompanionSlot.setContainer(secondaryCompanionContainer);
      secondaryCompanionSlot.setSize(320, 50);
      companionSlots.add(secondaryCompanionSlot);
    }
    logging.Logger.log("CompanionAdSlot" + companionSlots);
    return companionSlots;
  }

  public int getBufferedPercentage() {
    // Returns 0 once the player is released.
    return player != null ? player.getBufferedPercentage() : 0;
  }

  public long getCurrentPosition() {
    if (player != null) {
      return player.getCurrentPosition();
    }
    return 0;
  }

  public void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) {
  }

  public long getDuration3() {
    long duration = 0;
    try {
      // After release, player is null and the resulting exception is caught, so 0 is returned;
      // otherwise this is ExoPlayer's duration in milliseconds.
      duration = this.player.getDuration();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return duration;
  }

  private void notifyPlaybackState() {

    if (player == null) {
      return;
    }

    boolean playing = player.getPlayWhenReady();
    // Shadows the field: this is the merged state from getPlaybackState.
    int playbackState = getPlaybackState();

    // Example: last sent (true, READY). If now (true, READY), nothing is sent; if now (false,
    // READY), every listener is called and both fields update.
    if (this.playing != playing
        || lastPlaybackState != playbackState) {
      for (SessionListener listener : listeners) {
        listener.onPlaybackStateChanged(playing, playbackState);
      }
      this.playing = playing;
      lastPlaybackState = playbackState;
    }
  }

  private void onAdEvent(AdEvent adEvent) {
    logging.Logger.log("IMA ADS event: %s", adEvent.getType());
    logging.Logger.log(adEvent.toString());
    if (adEvent.getType() == AdEvent.AdEventType.PAUSED) {
      de.greenrobot.event.EventBus.getDefault().post(ImaAdsState.PAUSED);
    }
    if (adEvent.getType() == AdEvent.AdEventType.RESUMED) {
      de.greenrobot.event.EventBus.getDefault().post(ImaAdsState.RESUMED);
    }
    // When ads finish, the speed the user chose is restored from preferences and COMPLETED is
    // posted.
    if (adEvent.getType() == AdEvent.AdEventType.ALL_ADS_COMPLETED
        || adEvent.getType() == AdEvent.AdEventType.COMPLETED) {
      setPlaybackSpeed(appPreferences.getPlayerSpeed());
      EventBus.getDefault().post(ImaAdsState.COMPLETED);
      logging.Logger.log("IMA ADS Send COMPLETED");
      de.greenrobot.event.EventBus.getDefault().post(ImaAdsState.COMPLETED);
    } else if (adEvent.getType() == AdEvent.AdEventType.STARTED) {
      de.greenrobot.event.EventBus.getDefault().post(ImaAdsState.STARTED);
      if (adEvent.getAd() != null) {
        logging.Logger.log("IMA ADS Save Duration: %s", adEvent.getAd().getDuration());
        // Ad duration and ad system are recorded in the play-audio reporter before the speed is
        // forced to 1 for the ad.
        playbackReporter.setPosition(adEvent.getAd().getDuration());
        playbackReporter.setAdvertiser(adEvent.getAd().getAdSystem());
      }
      setPlaybackSpeed(1f);
      userPreferences.updateLastAudioAdPlayedDate();
      if (secondaryCompanionSlot != null) {
        if (secondaryCompanionSlot.getContainer() != null
            && secondaryCompanionSlot.isFilled()) {
          companionFilled = true;
        }
      }
      // LOADED is posted only when the primary companion has a container and IMA filled it;
      // otherwise COMPLETED is posted and the primary container is hidden.
      if (companionSlot.getContainer() != null && companionSlot.isFilled()) {
        updateAdPosition(adEvent.getAd().getAdPodInfo().getAdPosition());
        EventBus.getDefault().post(ImaAdsState.LOADED);
        logging.Logger.log("IMA ADS Send LOADED");
        de.greenrobot.event.EventBus.getDefault().post(ImaAdsState.LOADED);
      } else {
        EventBus.getDefault().post(ImaAdsState.COMPLETED);
        logging.Logger.log("IMA ADS Not Send COMPLETED container not visible");
        if (companionContainer != null) {
          companionContainer.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Static, so it touches no session state; it only logs and posts ERROR, and content playback
   * errors still go through onPlayerError.
   */
  private static void onAdError(AdErrorEvent adErrorEvent) {
    logging.Logger.d(adErrorEvent.getError());
    EventBus.getDefault().post(ImaAdsState.ERROR);
    logging.Logger.log("IMA ADS Send ERROR");
    de.greenrobot.event.EventBus.getDefault().post(ImaAdsState.ERROR);
  }

  private void updateAdPosition(int position) {
    // Maps the pod position: 1 gives PREROLL, -1 gives POSTROLL, and any other value, such as 2,
    // gives MIDROLL.
    if (position == 1) {
      adsPosition = AdsPosition.PREROLL;
    } else if (position == -1) {
      adsPosition = AdsPosition.POSTROLL;
    } else {
      adsPosition = AdsPosition.MIDROLL;
    }
  }

  private void savePlaybackState() {
    // Requires a live player. The position is clamped to at least 0, or set to TIME_UNSET when the
    // window is not seekable.
    savedWindowIndex = player.getCurrentWindowIndex();
    savedPosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
        : TIME_UNSET;
  }

  private Runnable progressRunnable = new Runnable() {
    @Override
    public void run() {
      reportProgress();
      // Reposts itself until stopProgressUpdates removes it from the handler.
      handler.postDelayed(this, 2_000);
    }
  };

  private com.google.android.exoplayer2.upstream.DataSource.Factory createDefaultDataSourceFactory(
      boolean provideHelper) {
    // true attaches the shared ADS_HELPER meter; false passes null, so no transfer listener is
    // used.
    return createUpstreamFactory(provideHelper ? ADS_HELPER : null);
  }

  private com.google.android.exoplayer2.source.DefaultMediaSourceFactory createMediaSourceFactory(
      boolean provideAdsLoader) {
    // Every item passed to setMediaItem goes through this factory, which gives ad-tagged items the
    // session's single IMA loader.
    return new com.google.android.exoplayer2.source.DefaultMediaSourceFactory(
        createDefaultDataSourceFactory(provideAdsLoader))
        .setAdsLoaderProvider(this::provideAdsLoader)
        .setAdViewProvider(new com.google.android.exoplayer2.ui.AdViewProvider() {
          @Override
          public ViewGroup getAdViewGroup() {
            // No ad view group or overlay views are supplied to the ads loader.
            return null;
          }

          @Override
          public List<com.google.android.exoplayer2.ui.AdOverlayInfo> getAdOverlayInfos() {
            return com.google.android.exoplayer2.ui.AdViewProvider.super.getAdOverlayInfos();
          }

          public View[] getAdOverlayViews() {
            return new View[0];
          }
        });
  }

  private void resetSavedPosition() {
    // After this reset, prepareMedia's haveResumePosition is false, so startPosition is used.
    savedWindowIndex = INDEX_UNSET;
    savedPosition = TIME_UNSET;
  }

  private com.google.android.exoplayer2.ext.ima.ImaAdsLoader createAdsLoader() {
    // Resets the static companion state, so each new session clears the previous session's ad
    // flags.
    companionFilled = false;
    adsPosition = null;
    // With play-ad-before-start-position off, ads scheduled before a non-zero start position are
    // skipped.
    com.google.android.exoplayer2.ext.ima.ImaAdsLoader adsLoader = new com.google.android.exoplayer2.ext.ima.ImaAdsLoader.Builder(context)
        .setAdEventListener(this::onAdEvent)
        .setAdErrorListener(SimpleSession::onAdError)
        .setCompanionAdSlots(createCompanionSlots())
        .setPlayAdBeforeStartPosition(false)
        .build();
    // At construction the player is still null; initPlayer attaches the real player later.
    adsLoader.setPlayer(player);
    return adsLoader;
  }
}
