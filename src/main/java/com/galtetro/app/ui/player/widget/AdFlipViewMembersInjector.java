package com.galtetro.app.ui.player.widget;

import com.galtetro.core.user.UserPreferences;
import imageloader.ImageLoader;
import app.playback3.PlayerManager;
import app.playqueue.PlayQueueManager;


/**
 * Writes dependencies directly into AdFlipView fields without checks. The PlayQueueManager goes to
 * playlist and the PlayerManager to playerManager.
 */
public final class AdFlipViewMembersInjector {
  public static void injectSession(AdFlipView instance, ImageLoader session) {
    instance.imageLoader = session;
  }

  public static void injectAdController(AdFlipView instance,
      PlayerManager adController) {
    instance.playerManager = adController;
  }

  public static void injectAdTracker(AdFlipView instance,
      PlayQueueManager adTracker) {
    instance.playlist = adTracker;
  }

  public static void injectUserPreferences(AdFlipView instance,
      UserPreferences userPreferences) {
    instance.userPrefs = userPreferences;
  }
}
