/*
 * Assigns a UserPreferences to the userPrefs field of an already constructed
 * LocalPlaylistDataSource.
 */
package app.data.audio;

import com.galtetro.core.user.UserPreferences;

import dagger.MembersInjector;

public final class UserMembersInjector {
  public static void injectPreferences(LocalPlaylistDataSource instance,
      UserPreferences preferences) {
    instance.userPrefs = preferences;
  }
}
