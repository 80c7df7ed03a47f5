/*
 * Static setters that each copy one collaborator into a field of a TrackPlayer with a single
 * assignment and no check, so a null argument leaves that field null. The methods share no state
 * and can run in any order. TrackPlayer's fields must be visible to this package for the
 * assignments to compile. Several fields are named unlike the type they receive, so search by the
 * target field rather than by the parameter.
 */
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
 * No member uses the class's type parameter. Each static method declares its own T, so it accepts
 * a TrackPlayer of any Track subtype.
 */
public final class PlayerMembersInjector<T extends Track> {
  public static <T extends Track> void injectAdsHandler(TrackPlayer<T> instance,
      AdsHandler adsHandler) {
    instance.adsHandler = adsHandler;
  }

  /**
   * The AnalyticsTracker is stored in analyticsTracker, not in a field named tracker.
   */
  public static <T extends Track> void injectTracker(TrackPlayer<T> instance,
      AnalyticsTracker tracker) {
    instance.analyticsTracker = tracker;
  }

  public static <T extends Track> void injectPreferences(TrackPlayer<T> instance,
      AppPreferences preferences) {
    instance.appPreferences = preferences;
  }

  public static <T extends Track> void injectAudioQueueRepository(TrackPlayer<T> instance,
      AudioQueueRepository audioQueueRepository) {
    instance.audioQueueRepository = audioQueueRepository;
  }

  /**
   * The AudioRepository lands in listenTimeReporter, the ImageLoader in notificationDeps and the
   * CacheRepository in pendingSaver.
   */
  public static <T extends Track> void injectAudioRepository(TrackPlayer<T> instance,
      AudioRepository audioRepository) {
    instance.listenTimeReporter = audioRepository;
  }

  /**
   * The download-caching use case lands in offlineAudioManager, and the next method stores
   * GetPendingHistoryUseCase in historyPendingQueue.
   */
  public static <T extends Track> void injectCacheDownloadedAudiosUseCase(TrackPlayer<T> instance,
      CacheDownloadedAudiosUseCase cacheDownloadedAudiosUseCase) {
    instance.offlineAudioManager = cacheDownloadedAudiosUseCase;
  }

  public static <T extends Track> void injectQueue(TrackPlayer<T> instance,
      GetPendingHistoryUseCase queue) {
    instance.historyPendingQueue = queue;
  }

  public static <T extends Track> void injectImageLoader(TrackPlayer<T> instance, ImageLoader imageLoader) {
    instance.notificationDeps = imageLoader;
  }

  public static <T extends Track> void injectCacheRepository(TrackPlayer<T> instance, CacheRepository cacheRepository) {
    instance.pendingSaver = cacheRepository;
  }

  /**
   * PartialEventCase is kept in progressTracker, and PlayStartEventCase further down is kept in
   * sessionManager.
   */
  public static <T extends Track> void injectPartialEventCase(TrackPlayer<T> instance,
      PartialEventCase partialEventCase) {
    instance.progressTracker = partialEventCase;
  }

  /**
   * The PlayAudioEvent is kept under the name eventLogger.
   */
  public static <T extends Track> void injectEventLogger(TrackPlayer<T> instance,
      PlayAudioEvent eventLogger) {
    instance.eventLogger = eventLogger;
  }

  public static <T extends Track> void injectAudioLoader(TrackPlayer<T> instance,
      AudioByIdUseCase audioLoader) {
    instance.audioLoader = audioLoader;
  }

  public static <T extends Track> void injectUpdateCachedDurationUseCase(TrackPlayer<T> instance,
      UpdateCachedDurationUseCase updateCachedDurationUseCase) {
    instance.updateCachedDurationUseCase = updateCachedDurationUseCase;
  }

  public static <T extends Track> void injectPlayStartEventCase(TrackPlayer<T> instance,
      PlayStartEventCase playStartEventCase) {
    instance.sessionManager = playStartEventCase;
  }
}
