package com.galtetro.app.data.playlist.api;

import com.galtetro.core.user.UserPreferences;

import jt.a_2;

public final class PlaylistService_MembersInjector implements a_2<PlaylistService> {
  /**
   * Every PlaylistService request reads the session from this field.
   */
  public static void injectUserPrefs(PlaylistService instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }
}
