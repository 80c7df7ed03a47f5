/*
 * Writes dependencies straight into a PlaylistDetailPresenter's fields after construction; the two
 * setters touch separate fields, so they may run in either order, and each overwrites any earlier
 * value.
 */
package app.di.controller;

import com.galtetro.core.user.UserPreferences;

import app.playlist2.FollowPlaylistUseCase;


public final class ControllerMembersInjector {
  public static void injectPreferences(PlaylistDetailPresenter instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }

  public static void injectFollowListCase(PlaylistDetailPresenter instance,
      FollowPlaylistUseCase followListCase) {
    instance.followListCase = followListCase;
  }
}
