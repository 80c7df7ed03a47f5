/*
 * Performs field injection for FavouriteAudiosSource by writing the given UserPreferences straight
 * into its userPreferences field.
 */
package app.audiolist;

import com.galtetro.core.user.UserPreferences;


public final class PlayerManagerMembersInjector {
  public static void injectUserPreferences(FavouriteAudiosSource instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
