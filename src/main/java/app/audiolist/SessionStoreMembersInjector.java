package app.audiolist;

import com.galtetro.core.user.UserPreferences;

import injectors.InstanceInjector;

public final class SessionStoreMembersInjector implements InstanceInjector<PlaylistRepository> {
  /**
   * Assigns the field directly and overwrites any earlier value.
   */
  public static void injectUserPreferences(PlaylistRepository instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
