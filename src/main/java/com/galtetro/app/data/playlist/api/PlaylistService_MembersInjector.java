/*
 * Assigns userPrefs on an existing PlaylistService directly, relying on the field's package
 * access.
 */
package com.galtetro.app.data.playlist.api;

import com.galtetro.core.user.UserPreferences;


public final class PlaylistService_MembersInjector {
  public static void injectUserPrefs(PlaylistService instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }
}
