package com.galtetro.app.player;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import app.di.factory.PlayAudioEvent;
import app.playback3.ExecuteCoroutineDelegate;
import listen.events.StoreEventCase;


/**
 * Each method overwrites one package-visible field of the instance with no null check. Calling one
 * twice keeps only the last value, so the order of calls decides the final state.
 */
public final class AudioPlayerMembersInjector {
  public static void injectCallbacks(ExoAudioPlayer instance, ExecuteCoroutineDelegate callbacks) {
    instance.playbackListener = callbacks;
  }

  public static void injectEventTracker(ExoAudioPlayer instance,
      PlayAudioEvent eventTracker) {
    instance.playerEventFactory = eventTracker;
  }

  public static void injectPlayerConfig(ExoAudioPlayer instance,
      StoreEventCase playerConfig) {
    instance.statsTracker = playerConfig;
  }

  public static void injectUserPreferences(ExoAudioPlayer instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }

  public static void injectAppPreferences(ExoAudioPlayer instance,
      AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
