package com.galtetro.app.data.playlist.api;

import com.galtetro.core.user.UserPreferences;


public final class AudiosPlaylistService_MembersInjector {
  /**
   * The injected value goes into the field named userPreferences.
   */
  public static void injectPrefs(AudiosPlaylistService instance, UserPreferences prefs) {
    instance.userPreferences = prefs;
  }
}
