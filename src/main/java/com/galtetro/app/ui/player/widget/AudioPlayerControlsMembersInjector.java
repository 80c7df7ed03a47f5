package com.galtetro.app.ui.player.widget;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import com.galtetro.core.user.UserPreferences;
import app.teltalor.LaunchIxriDorUseCase;
import app.playback3.ExecuteCoroutineDelegate;
import app.playback3.PlayerManager;
import app.playqueue.PlayQueueManager;
import app.di.factory.PlaySourceUpdate;
import app.audio.usecase.CachedPlaybackProgressUseCase;


/**
 * Direct field writes into AudioPlayerControls with no null check. Each call replaces any earlier
 * value, so injection order among setters does not matter.
 */
public final class AudioPlayerControlsMembersInjector {
  public static void injectTracker(AudioPlayerControls instance,
      AnalyticsTracker tracker) {
    instance.appAnalytics = tracker;
  }

  /**
   * The Context is stored exactly as passed. It is not converted to the application context here,
   * even though the field is named appContext.
   */
  public static void injectContext(AudioPlayerControls instance,
      Context context) {
    instance.appContext = context;
  }

  public static void injectPlayerState(AudioPlayerControls instance,
      ExecuteCoroutineDelegate playerState) {
    instance.executeCoroutineDelegate = playerState;
  }

  /**
   * Wire by type. The CachedPlaybackProgressUseCase goes to getCachedCurrentAudioUseCase, and the
   * PlaySourceUpdate goes to initPlayEventUseCase.
   */
  public static void injectQueue(AudioPlayerControls instance,
      CachedPlaybackProgressUseCase queue) {
    instance.getCachedCurrentAudio = queue;
  }

  public static void injectImageLoader(AudioPlayerControls instance,
      PlaySourceUpdate imageLoader) {
    instance.initPlayEventUseCase = imageLoader;
  }

  public static void injectSleepTimer(AudioPlayerControls instance,
      LaunchIxriDorUseCase sleepTimer) {
    instance.launchIxriDorUseCase = sleepTimer;
  }

  public static void injectAdController(AudioPlayerControls instance,
      PlayerManager adController) {
    instance.playerManager = adController;
  }

  public static void injectAdTracker(AudioPlayerControls instance,
      PlayQueueManager adTracker) {
    instance.playlist = adTracker;
  }

  public static void injectUserPreferences(AudioPlayerControls instance,
      UserPreferences userPreferences) {
    instance.userPrefs = userPreferences;
  }
}
