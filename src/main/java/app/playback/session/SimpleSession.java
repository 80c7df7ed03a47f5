package app.playback.session;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.ads.EventTracker;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.l0_2;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.b_2;
import com.google.android.exoplayer2.source.s_2;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.v0_2;
import com.google.android.exoplayer2.z0_2;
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

import d7.k_2;

import g5.h_2;
import g5.n_2;
import g5.p_2;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.SecretKey;

import o5.g_2;

/**
 * Owns one player and its IMA ads loader, and reports state and errors to SessionListeners.
 * Constructing it starts playback at once. After release() the player is null, so isPlaying,
 * isReady, seekTo and setPlaying must not be called.
 */
public class SimpleSession implements v0_2.b_2 {

  private static final k_2 ADS_HELPER = new k_2();

  // Player playback states.
  private static final int STATE_IDLE = 1;
  private static final int STATE_BUFFERING = 2;
  private static final int STATE_READY = 3;

  // Markers for an unset resume window and position.
  private static final int INDEX_UNSET = -1;
  /**
   * Equals Long.MIN_VALUE + 1. It is negative, so the savedPosition > 0 test in prepareMedia never
   * resumes from it.
   */
  private static final long TIME_UNSET = -9223372036854775807L;

  private static final int EXTENSION_RENDERER_MODE_OFF = 0;

  // Playback error types.
  private static final int TYPE_SOURCE = 0;
  private static final int TYPE_RENDERER = 1;

  /**
   * Static, so every session shares one cookie jar. Cookies are accepted only from the original
   * server.
   */
  public static final CookieManager cookieManager = new CookieManager();
  /**
   * createCompanionSlots reads these during construction, so they must be set before a session is
   * created.
   */
  public static ViewGroup companionContainer = null;
  public static ViewGroup secondaryCompanionContainer = null;
  private boolean playing;
  private EventLogger eventListener;
  private int lastPlaybackState;
  private int playbackState;
  private com.google.android.exoplayer2.source.e_2 mediaSourceFactory;
  private AppPreferences appPreferences;
  private String userAgent;
  private z0_2 player;
  private Context context;
  private UserPreferences userPreferences;
  private VolumeBooster callback;
  private float playbackSpeed = 1f;
  private Handler handler = new Handler(Looper.getMainLooper());
  private int bufferedPercentage;
  private int savedWindowIndex;
  private long savedPosition;
  private boolean playerErrorOccurred;
  private Uri mediaUri;
  private final CopyOnWriteArrayList<SessionListener> listeners = new CopyOnWriteArrayList();
  private PositionListener positionListener;
  private DefaultTrackSelector trackSelector;
  private long startPosition;
  private PlayAudioEvent playbackReporter;
  /**
   * Static ad state shared by all sessions; createAdsLoader resets both whenever a session is
   * built.
   */
  public static Boolean companionFilled = false;
  public static AdsPosition adsPosition = null;
  private CompanionAdSlot companionSlot;
  private CompanionAdSlot secondaryCompanionSlot;
  private m5.c_2 adsLoader;

  static {
    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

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
    // Runs before initPlayer, so adsLoader.r is first called with a null player. initPlayer calls
    // it again with the real one.
    adsLoader = createAdsLoader();
    // Must exist before initPlayer, which passes it to the player builder.
    mediaSourceFactory = createMediaSourceFactory(false);
    playbackReporter = new PlayAudioEvent(userPreferences, appPreferences, new ScreenCache());
    // This becomes the process-wide default cookie handler, so it affects all java.net cookie
    // handling, not just this player.
    CookieHandler currentHandler = CookieHandler.getDefault();
    if (currentHandler != cookieManager) {
      CookieHandler.setDefault(cookieManager);
    }
    initPlayer();

    // play needs the player from initPlayer, and setPlaybackSpeed does nothing while player is
    // null.
    play(uri, imaAds);
    setPlaybackSpeed(1f);
    callback.attachSession(player.R0());
  }

  /**
   * Does nothing while a player exists, so a second call keeps the first player and its listeners.
   */
  private void initPlayer() {
    if (player == null) {
      trackSelector = new DefaultTrackSelector(context);
      eventListener = new EventLogger(trackSelector);
      h_2 renderersFactory = new h_2(context).i(
          EXTENSION_RENDERER_MODE_OFF);
      player = new z0_2.b_2(context, renderersFactory).C(mediaSourceFactory)
          .D(trackSelector)
          .w();
      player.S(this);
      adsLoader.r(player);
      player.S(eventListener);
      player.M0(eventListener);
      gw.a_2.a("SimpleSession -- InitPlayer" + player);
      MediaSessionConnectorManager.ConnectorHolder
          mediaSessionConnector =
          MediaSessionConnectorManager.instance;
      // The connector may not exist yet; the player is handed over only when it does.
      if (mediaSessionConnector.getConnector() != null) {
        mediaSessionConnector.getConnector()
            .N(player);
        gw.a_2.a("SimpleSession -- MediaSessionCOnnector Setting player:" + player);
      }
    }
  }

  public boolean isPlaying() {
    return player.J();
  }

  /**
   * The local state overrides the player's. Local buffering is always reported. A locally ready
   * session whose player reports idle (1) is shown as buffering (2). Otherwise the player's own
   * state is returned, or idle when there is no player.
   */
  public int getPlaybackState() {
    if (this.playbackState == STATE_BUFFERING) {
      return STATE_BUFFERING;
    }

    if (player == null) {
      return STATE_IDLE;
    }

    int exoplayerPlaybackState = player.c();

    if (this.playbackState == STATE_READY
        && exoplayerPlaybackState == STATE_IDLE) {
      return STATE_BUFFERING;
    } else {
      return exoplayerPlaybackState;
    }
  }

  public boolean isReady() {
    return this.player.e();
  }

  @Override
  public void F0(boolean isLoading) {
    p_2.e(this, isLoading);
  }

  public void prepareMedia(Uri imaAds) {
    l0_2 video = new l0_2.c_2().v(this.mediaUri).b(imaAds).a();
    AppLog.debug("testt demoplayernew url " + mediaUri);
    // A new session has savedWindowIndex 0 and savedPosition 0, so it skips the resume branch and
    // falls to startPosition.
    boolean haveResumePosition = savedWindowIndex != INDEX_UNSET;
    if (haveResumePosition && savedPosition > 0) {
      player.H(savedWindowIndex, savedPosition);
      AppLog.debug("PLAYER TIME CHANGE EVENT POSITION RESUME");
    } else if (startPosition > 0) {
      player.h0(startPosition);
      AppLog.debug("PLAYER TIME CHANGE EVENT POSITION START");
    }
    AppLog.debug("PLAYER TIME CHANGE EVENT POSITION RESUME POSITION = " + haveResumePosition);
    // Buffering while the source is set up, ready only after preparation; listeners are then
    // notified once.
    playbackState = STATE_BUFFERING;

    // A path containing "_encrypted" is read through the decrypting source with the stored key.
    // imaAds is used only on the other branch, so encrypted files get no ad tag.
    if (mediaUri.getPath().contains("_encrypted")) {
      l0_2 mediaItem = new l0_2.c_2().v(mediaUri).a();

      SecretKey secretKey = this.appPreferences.getEncryptionKey();

      EncryptedDataSourceFactory encryptedDataSourceFactory = new EncryptedDataSourceFactory(secretKey);

      g_2 extractor = new g_2();

      s_2.b_2 sourceFactory = new s_2.b_2(encryptedDataSourceFactory, extractor);

      s_2 mediaSource = sourceFactory.a(mediaItem);
      player.a1(mediaSource);
    } else {
      player.i0(video);
    }

    player.f();
    player.h0(startPosition);
    playerErrorOccurred = false;
    playbackState = STATE_READY;
    notifyPlaybackState();
  }

  /**
   * Saves the position before releasing. A second call finds player null and only stops progress
   * updates. Exceptions are printed, not thrown.
   */
  public void release() {
    try {
      if (player != null) {
        savePlaybackState();
        player.M(true);
        player.W0();
        playbackState = STATE_IDLE;
        player = null;
        trackSelector = null;
        eventListener = null;
      }
      stopProgressUpdates();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Seeks within the current window only.
   */
  public void seekTo(long time) {
    this.player.H(this.player.s(), time);
  }

  /**
   * Once an error has occurred, every state change refreshes the saved position until prepareMedia
   * clears the flag.
   */
  @Override
  public void M(int state) {
    if (playerErrorOccurred) {
      savePlaybackState();
    }
  }

  public void setPositionListener(PositionListener positionListener) {
    this.positionListener = positionListener;
  }

  /**
   * Progress polling follows play and pause, so nothing is posted while paused.
   */
  public void setPlaying(boolean playing) {
    this.player.u(playing);
    if (!playing) {
      stopProgressUpdates();
    } else {
      startProgressUpdates();
    }
  }

  /**
   * Decoder initialization failures become short tags, for example "error_no_decoder_" plus the
   * exception's b field. Any other error reports its cause's toString.
   */
  @Override
  public void P(ExoPlaybackException e) {
    String errorString = null;
    if (e.b == TYPE_RENDERER) {
      Exception cause = e.g();
      if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
        // Special case for decoder initialization failures.
        MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
            (MediaCodecRenderer.DecoderInitializationException) cause;
        if (decoderInitializationException.e == null) {
          if (decoderInitializationException.getCause()
              instanceof MediaCodecUtil.DecoderQueryException) {
            errorString = "error_querying_decoders";
          } else if (decoderInitializationException.c) {
            errorString = "error_no_secure_decoder_" + decoderInitializationException.b;
          } else {
            errorString = "error_no_decoder_" + decoderInitializationException.b;
          }
        } else {
          errorString =
              "error_instantiating_decoder_" + decoderInitializationException.e;
        }
      }
    }

    playerErrorOccurred = true;
    // A behind-live-window error discards the saved position so it is not resumed; any other error
    // saves it.
    if (isBehindLiveWindow(e)) {
      resetSavedPosition();
      initPlayer();
    } else {
      savePlaybackState();
    }

    String message = null != errorString ? errorString : e.getCause().toString();
    // Set before listeners are told, so they read idle from getPlaybackState.
    playbackState = STATE_IDLE;
    for (SessionListener listener : listeners) {
      listener.onPlaybackError(e, message);
    }
  }

  /**
   * Only source errors qualify, and the whole cause chain is searched, not just the direct cause.
   */
  private static boolean isBehindLiveWindow(ExoPlaybackException e) {
    if (e.b != TYPE_SOURCE) {
      return false;
    }
    Throwable cause = e.h();
    while (cause != null) {
      if (cause instanceof BehindLiveWindowException) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }

  /**
   * The configuration is ignored; every item gets the same loader.
   */
  private b_2 provideAdsLoader(
      l0_2.b_2 adsConfiguration) {
    return adsLoader;
  }

  public void play(Uri videoUri, Uri imaAds) {
    mediaUri = videoUri;
    prepareMedia(imaAds);
    setPlaying(true);
  }

  @Override
  public void R(boolean isPlaying) {
    p_2.d(this, isPlaying);
  }

  @Override
  public void T() {
  }

  /**
   * Removing first keeps a single pending callback. The first report comes after 1 s, later ones
   * every 2 s.
   */
  public void startProgressUpdates() {
    stopProgressUpdates();
    handler.postDelayed(progressRunnable, 1000);
  }

  /**
   * Resetting to 0 makes the next report fire even if the buffered percentage is unchanged, unless
   * it is 0.
   */
  public void stopProgressUpdates() {
    if (handler != null) {
      handler.removeCallbacks(progressRunnable);
    }

    bufferedPercentage = 0;
  }

  @Override
  public void Y(v0_2 player, v0_2.c_2 events) {
    p_2.a(this, player, events);
  }

  @Override
  public void a0(boolean shuffleModeEnabled) {
    p_2.c(this, shuffleModeEnabled);
  }

  @Override
  public void d(n_2 playbackParameters) {

  }

  @Override
  public void d0(boolean playWhenReady, int reason) {
    notifyPlaybackState();
  }

  @Override
  public void e(int state) {
    p_2.k(this, state);
  }

  @Override
  public void f(boolean isLoading) {
    notifyPlaybackState();
  }

  @Override
  public void h(List list) {
    p_2.r(this, list);
  }

  public void addListener(SessionListener listener) {
    listeners.add(listener);
  }

  @Override
  public void i0(com.google.android.exoplayer2.c1_2 timeline,
      Object manifest, int reason) {

  }

  @Override
  public void j(com.google.android.exoplayer2.c1_2 timeline, int reason) {
    p_2.s(this, timeline, reason);
  }

  @Override
  public void k(int reason) {

  }

  @Override
  public void l(int state) {
    p_2.j(this, state);
  }

  public com.google.android.exoplayer2.upstream.a_2.a_3 createUpstreamFactory(
      d7.p_2 bandwidthMeter) {
    return new com.google.android.exoplayer2.upstream.d_2(context, bandwidthMeter,
        createHttpDataSourceFactory(bandwidthMeter));
  }

  @Override
  public void m0(l0_2 mediaItem, int reason) {
    p_2.g(this, mediaItem, reason);
  }

  public HttpDataSource.b_2 createHttpDataSourceFactory(
      d7.p_2 bandwidthMeter) {
    return new com.google.android.exoplayer2.upstream.f_2(userAgent, bandwidthMeter);
  }

  /**
   * Interface definition for a callback to be notified of changes in playback state.
   */
  public interface SessionListener {

    void onPlaybackStateChanged(boolean playWhenReady, int playbackState);

    void onPlaybackError(ExoPlaybackException e, String s);
  }

  @Override
  public void q(boolean enabled) {

  }

  @Override
  public void q0(boolean playWhenReady, int state) {
    p_2.h(this, playWhenReady, state);
  }

  /**
   * Ignored while player is null; the speed is not stored either.
   */
  public void setPlaybackSpeed(float speed) {

    if (player != null) {
      this.playbackSpeed = speed;
      n_2 param = new n_2(speed, 1);
      this.player.b(param);
    }
  }

  @Override
  public void s(
      TrackGroupArray trackGroups, a7.h_2 trackSelections) {

  }

  /**
   * Fires only on change: 40 then 40 sends nothing, 40 then 55 sends 55.
   */
  public void reportProgress() {
    if (bufferedPercentage != getBufferedPercentage()) {
      bufferedPercentage = getBufferedPercentage();
      PositionListener positionListener = this.positionListener;
      if (positionListener != null) {
        positionListener.onPositionChanged(bufferedPercentage);
      }
    }
  }

  /**
   * The primary slot is always created, even when companionContainer is null. The secondary slot
   * is created only when its container is set.
   */
  public List<CompanionAdSlot> createCompanionSlots() {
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
    gw.a_2.a("CompanionAdSlot" + companionSlots);
    return companionSlots;
  }

  /**
   * Returns 0 after release instead of throwing.
   */
  public int getBufferedPercentage() {
    return player != null ? player.e0() : 0;
  }

  public long getCurrentPosition() {
    if (player != null) {
      return player.getCurrentPosition();
    }
    return 0;
  }

  @Override
  public void y0(boolean enabled) {
    p_2.b(this, enabled);
  }

  /**
   * Any exception, including a null player after release, yields 0.
   */
  public long getDuration3() {
    long duration = 0;
    try {
      duration = this.player.getDuration();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return duration;
  }

  /**
   * Sends nothing unless the playing flag or the state differs from the last values sent.
   */
  private void notifyPlaybackState() {

    if (player == null) {
      return;
    }

    boolean playing = player.J();
    int playbackState = getPlaybackState();

    if (this.playing != playing
        || lastPlaybackState != playbackState) {
      for (SessionListener listener : listeners) {
        listener.onPlaybackStateChanged(playing, playbackState);
      }
      this.playing = playing;
      lastPlaybackState = playbackState;
    }
  }

  /**
   * Ads play at 1x. When an ad or the whole ad break completes, the speed stored in AppPreferences
   * is restored.
   */
  private void onAdEvent(AdEvent adEvent) {
    gw.a_2.a("IMA ADS event: %s", adEvent.getType());
    gw.a_2.a(adEvent.toString());
    if (adEvent.getType() == AdEvent.AdEventType.PAUSED) {
      de.greenrobot.event.EventBus.getDefault().post(ImaAdsState.PAUSED);
    }
    if (adEvent.getType() == AdEvent.AdEventType.RESUMED) {
      de.greenrobot.event.EventBus.getDefault().post(ImaAdsState.RESUMED);
    }
    if (adEvent.getType() == AdEvent.AdEventType.ALL_ADS_COMPLETED
        || adEvent.getType() == AdEvent.AdEventType.COMPLETED) {
      setPlaybackSpeed(appPreferences.getPlayerSpeed());
      EventTracker.getInstance().send(ImaAdsState.COMPLETED);
      gw.a_2.a("IMA ADS Send COMPLETED");
      de.greenrobot.event.EventBus.getDefault().post(ImaAdsState.COMPLETED);
    } else if (adEvent.getType() == AdEvent.AdEventType.STARTED) {
      de.greenrobot.event.EventBus.getDefault().post(ImaAdsState.STARTED);
      if (adEvent.getAd() != null) {
        gw.a_2.a("IMA ADS Save Duration: %s", adEvent.getAd().getDuration());
        playbackReporter.setPosition(adEvent.getAd().getDuration());
        playbackReporter.setAdvertiser(adEvent.getAd().getAdSystem());
      }
      setPlaybackSpeed(1f);
      userPreferences.recordLastAdListened();
      // companionFilled is set to true only here; only createAdsLoader sets it back to false.
      if (secondaryCompanionSlot != null) {
        if (secondaryCompanionSlot.getContainer() != null
            && secondaryCompanionSlot.isFilled()) {
          companionFilled = true;
        }
      }
      // An unfilled primary slot is reported as COMPLETED and its container is hidden.
      if (companionSlot.getContainer() != null && companionSlot.isFilled()) {
        updateAdPosition(adEvent.getAd().getAdPodInfo().getAdPosition());
        EventTracker.getInstance().send(ImaAdsState.LOADED);
        gw.a_2.a("IMA ADS Send LOADED");
        de.greenrobot.event.EventBus.getDefault().post(ImaAdsState.LOADED);
      } else {
        EventTracker.getInstance().send(ImaAdsState.COMPLETED);
        gw.a_2.a("IMA ADS Not Send COMPLETED container not visible");
        if (companionContainer != null) {
          companionContainer.setVisibility(View.GONE);
        }
      }
    }
  }

  private static void onAdError(AdErrorEvent adErrorEvent) {
    gw.a_2.d(adErrorEvent.getError());
    EventTracker.getInstance().send(ImaAdsState.ERROR);
    gw.a_2.a("IMA ADS Send ERROR");
    de.greenrobot.event.EventBus.getDefault().post(ImaAdsState.ERROR);
  }

  /**
   * Pod position 1 is preroll and -1 is postroll. Every other value, including 0, counts as
   * midroll.
   */
  private void updateAdPosition(int position) {
    if (position == 1) {
      adsPosition = AdsPosition.PREROLL;
    } else if (position == -1) {
      adsPosition = AdsPosition.POSTROLL;
    } else {
      adsPosition = AdsPosition.MIDROLL;
    }
  }

  /**
   * Negative positions are clamped to 0. When player.m() is false the position is marked unset,
   * and prepareMedia never resumes from that.
   */
  private void savePlaybackState() {
    savedWindowIndex = player.s();
    savedPosition = player.m() ? Math.max(0, player.getCurrentPosition())
        : TIME_UNSET;
  }

  /**
   * Reposts itself every 2 s until stopProgressUpdates removes it.
   */
  private Runnable progressRunnable = new Runnable() {
    @Override
    public void run() {
      reportProgress();
      handler.postDelayed(this, 2_000);
    }
  };

  /**
   * true passes ADS_HELPER as the bandwidth meter argument and false passes null; the constructor
   * uses false.
   */
  private com.google.android.exoplayer2.upstream.a_2.a_3 createDefaultDataSourceFactory(
      boolean provideHelper) {
    return createUpstreamFactory(provideHelper ? ADS_HELPER : null);
  }

  private com.google.android.exoplayer2.source.e_2 createMediaSourceFactory(
      boolean provideAdsLoader) {
    return new com.google.android.exoplayer2.source.e_2(
        createDefaultDataSourceFactory(provideAdsLoader))
        .g(this::provideAdsLoader)
        .f(new b_2.a_2() {
          @Override
          public ViewGroup getAdViewGroup() {
            return null;
          }

          @Override
          public List getAdOverlayInfos() {
            return j6.a_2.a(this);
          }

          @Override
          public View[] getAdOverlayViews() {
            return j6.a_2.b(this);
          }
        });
  }

  private void resetSavedPosition() {
    savedWindowIndex = INDEX_UNSET;
    savedPosition = TIME_UNSET;
  }

  /**
   * Clears the static ad state left by any earlier session before the new loader is built.
   */
  private m5.c_2 createAdsLoader() {
    companionFilled = false;
    adsPosition = null;
    m5.c_2 adsLoader = new m5.c_2.b_2(context)
        .c(this::onAdEvent)
        .b(SimpleSession::onAdError)
        .d(createCompanionSlots())
        .e(false)
        .a();
    adsLoader.r(player);
    return adsLoader;
  }
}
