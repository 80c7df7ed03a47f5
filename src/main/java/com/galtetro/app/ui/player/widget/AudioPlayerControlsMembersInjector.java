/*
 * Static setters that put each of nine collaborators of AudioPlayerControls into its own field.
 * These include a Context, the analytics tracker, a coroutine delegate, the player and queue
 * managers and several use cases. Every method is one assignment with no check, and none depends
 * on another having run first.
 */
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


public final class AudioPlayerControlsMembersInjector {
  /**
   * The AnalyticsTracker is kept in appAnalytics, and the Context in the next method is kept in
   * appContext.
   */
  public static void injectTracker(AudioPlayerControls instance,
      AnalyticsTracker tracker) {
    instance.appAnalytics = tracker;
  }

  public static void injectContext(AudioPlayerControls instance,
      Context context) {
    instance.appContext = context;
  }

  public static void injectExecuteCoroutineDelegate(AudioPlayerControls instance,
      ExecuteCoroutineDelegate executeCoroutineDelegate) {
    instance.executeCoroutineDelegate = executeCoroutineDelegate;
  }

  /**
   * The CachedPlaybackProgressUseCase goes to getCachedCurrentAudio, and the
   * PlaySourceUpdate goes to initPlayEventUseCase.
   */
  public static void injectCachedPlaybackProgressUseCase(AudioPlayerControls instance,
      CachedPlaybackProgressUseCase cachedPlaybackProgressUseCase) {
    instance.getCachedCurrentAudio = cachedPlaybackProgressUseCase;
  }

  public static void injectInitPlayEventUseCase(AudioPlayerControls instance,
      PlaySourceUpdate initPlayEventUseCase) {
    instance.initPlayEventUseCase = initPlayEventUseCase;
  }

  /**
   * LaunchIxriDorUseCase is stored under its own parameter name, like the coroutine delegate above
   * it.
   */
  public static void injectLaunchIxriDorUseCase(AudioPlayerControls instance,
      LaunchIxriDorUseCase launchIxriDorUseCase) {
    instance.launchIxriDorUseCase = launchIxriDorUseCase;
  }

  public static void injectPlayerManager(AudioPlayerControls instance,
      PlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  /**
   * PlayQueueManager is held in playlist and UserPreferences in userPrefs, the same field names
   * that AdFlipView uses.
   */
  public static void injectPlayQueueManager(AudioPlayerControls instance,
      PlayQueueManager playQueueManager) {
    instance.playlist = playQueueManager;
  }

  public static void injectUserPreferences(AudioPlayerControls instance,
      UserPreferences userPreferences) {
    instance.userPrefs = userPreferences;
  }
}
