/*
 * Assigns a UserPreferences to the userPreferences field of an existing DisplayAdsProvider
 * instance.
 */
package app.data.audio;

import com.galtetro.core.user.UserPreferences;

import dagger.MembersInjector;

public final class SessionMembersInjector {
  public static void injectPreferences(DisplayAdsProvider instance, UserPreferences preferences) {
    instance.userPreferences = preferences;
  }
}
