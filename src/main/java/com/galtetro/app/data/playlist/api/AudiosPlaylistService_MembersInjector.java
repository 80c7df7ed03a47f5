/*
 * Assigns a UserPreferences to the userPreferences field of an already constructed
 * AudiosPlaylistService.
 */
package com.galtetro.app.data.playlist.api;

import com.galtetro.core.user.UserPreferences;


public final class AudiosPlaylistService_MembersInjector {
  public static void injectUserPreferences(AudiosPlaylistService instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
