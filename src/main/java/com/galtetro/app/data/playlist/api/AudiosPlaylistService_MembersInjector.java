package com.galtetro.app.data.playlist.api;

import com.galtetro.core.user.UserPreferences;

import jt.a_2;

public final class AudiosPlaylistService_MembersInjector implements a_2<AudiosPlaylistService> {
  /**
   * The injected value goes into the field named userPreferences.
   */
  public static void injectPrefs(AudiosPlaylistService instance, UserPreferences prefs) {
    instance.userPreferences = prefs;
  }
}
