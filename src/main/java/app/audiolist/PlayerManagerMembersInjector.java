package app.audiolist;

import com.galtetro.core.user.UserPreferences;

import injectors.InstanceInjector;

public final class PlayerManagerMembersInjector implements InstanceInjector<FavouriteAudiosSource> {
  /**
   * Assigns the field directly and overwrites any earlier value.
   */
  public static void injectUserPreferences(FavouriteAudiosSource instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
