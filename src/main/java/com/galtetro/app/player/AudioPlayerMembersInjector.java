/*
 * Sets dependencies on an ExoAudioPlayer one field per static method, so a caller must run each of
 * them before the player reads those fields. Field names differ from the parameter types: the
 * coroutine delegate goes into playbackListener, PlayAudioEvent into playerEventFactory and
 * StoreEventCase into statsTracker.
 */
package com.galtetro.app.player;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import app.di.factory.PlayAudioEvent;
import app.playback3.ExecuteCoroutineDelegate;
import listen.events.StoreEventCase;


public final class AudioPlayerMembersInjector {
  public static void injectExecuteCoroutineDelegate(ExoAudioPlayer instance, ExecuteCoroutineDelegate executeCoroutineDelegate) {
    instance.playbackListener = executeCoroutineDelegate;
  }

  public static void injectPlayAudioEvent(ExoAudioPlayer instance,
      PlayAudioEvent playAudioEvent) {
    instance.playerEventFactory = playAudioEvent;
  }

  public static void injectStoreEventCase(ExoAudioPlayer instance,
      StoreEventCase storeEventCase) {
    instance.statsTracker = storeEventCase;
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
