/*
 * Performs field injection for PlaylistRepository by assigning the given UserPreferences to its
 * userPreferences field.
 */
package app.audiolist;

import com.galtetro.core.user.UserPreferences;


public final class SessionStoreMembersInjector {
  public static void injectUserPreferences(PlaylistRepository instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
