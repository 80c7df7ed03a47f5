/*
 * Four static setters that assign an ImageLoader, a PlayerManager, a PlayQueueManager and a
 * UserPreferences into AdFlipView fields. Each is one unchecked assignment, and they can be called
 * in any order.
 */
package com.galtetro.app.ui.player.widget;

import com.galtetro.core.user.UserPreferences;
import imageloader.ImageLoader;
import app.playback3.PlayerManager;
import app.playqueue.PlayQueueManager;


public final class AdFlipViewMembersInjector {
  public static void injectImageLoader(AdFlipView instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }

  public static void injectPlayerManager(AdFlipView instance,
      PlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  /**
   * The PlayQueueManager is stored in playlist, and the UserPreferences below is stored in
   * userPrefs.
   */
  public static void injectPlayQueueManager(AdFlipView instance,
      PlayQueueManager playQueueManager) {
    instance.playlist = playQueueManager;
  }

  public static void injectUserPreferences(AdFlipView instance,
      UserPreferences userPreferences) {
    instance.userPrefs = userPreferences;
  }
}
