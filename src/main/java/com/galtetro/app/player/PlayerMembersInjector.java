package com.galtetro.app.player;

import app.di4.AdsHandler;
import app.analytics3.AnalyticsTracker;
import app.audio.repository2.AudioRepository;
import app.di.injection.AudioQueueRepository;
import app.cache.CacheRepository;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Track;
import imageloader.ImageLoader;
import listen.events.PartialEventCase;
import listen.events.PlayStartEventCase;
import app.analytics4.PlayAudioEvent;
import app.audio.usecase.AudioByIdUseCase;
import app.audio.usecase.CacheDownloadedAudiosUseCase;
import app.audio.usecase.GetPendingHistoryUseCase;
import app.audio.usecase.UpdateCachedDurationUseCase;


/**
 * Static setters that write each dependency straight into a TrackPlayer field. Those fields must
 * stay visible to this package and non-final. No null check is made, and a second call overwrites
 * the earlier value.
 */
public final class PlayerMembersInjector<T extends Track> {
  public static <T extends Track> void injectNavigator(TrackPlayer<T> instance,
      AdsHandler navigator) {
    instance.adsHandler = navigator;
  }

  public static <T extends Track> void injectTracker(TrackPlayer<T> instance,
      AnalyticsTracker tracker) {
    instance.analyticsTracker = tracker;
  }

  public static <T extends Track> void injectPreferences(TrackPlayer<T> instance,
      AppPreferences preferences) {
    instance.appPreferences = preferences;
  }

  public static <T extends Track> void injectSettings(TrackPlayer<T> instance,
      AudioQueueRepository settings) {
    instance.audioQueueRepository = settings;
  }

  /**
   * Wire by type, not by method name. The AudioRepository lands in listenTimeReporter, the
   * ImageLoader in notificationDeps and the CacheRepository in pendingSaver.
   */
  public static <T extends Track> void injectPlaybackService(TrackPlayer<T> instance,
      AudioRepository playbackService) {
    instance.listenTimeReporter = playbackService;
  }

  public static <T extends Track> void injectDownloadManager(TrackPlayer<T> instance,
      CacheDownloadedAudiosUseCase downloadManager) {
    instance.offlineAudioManager = downloadManager;
  }

  public static <T extends Track> void injectQueue(TrackPlayer<T> instance,
      GetPendingHistoryUseCase queue) {
    instance.historyPendingQueue = queue;
  }

  public static <T extends Track> void injectSession(TrackPlayer<T> instance, ImageLoader session) {
    instance.notificationDeps = session;
  }

  public static <T extends Track> void injectAdManager(TrackPlayer<T> instance, CacheRepository adManager) {
    instance.pendingSaver = adManager;
  }

  public static <T extends Track> void injectPlayerEvents(TrackPlayer<T> instance,
      PartialEventCase playerEvents) {
    instance.progressTracker = playerEvents;
  }

  public static <T extends Track> void injectMediaSession(TrackPlayer<T> instance,
      PlayAudioEvent mediaSession) {
    instance.eventLogger = mediaSession;
  }

  public static <T extends Track> void injectPlayerController(TrackPlayer<T> instance,
      AudioByIdUseCase controller) {
    instance.audioLoader = controller;
  }

  public static <T extends Track> void injectPlaybackState(TrackPlayer<T> instance,
      UpdateCachedDurationUseCase playbackState) {
    instance.updateCachedDurationUseCase = playbackState;
  }

  public static <T extends Track> void injectPlayerRepository(TrackPlayer<T> instance,
      PlayStartEventCase playerRepository) {
    instance.sessionManager = playerRepository;
  }
}
