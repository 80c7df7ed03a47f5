/*
 * Assigns a Context and a UserPreferences to separate fields of an existing HomeDataRepository, so
 * the two setters can run in either order.
 */
package app.data.audio;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import dagger.MembersInjector;

public final class PodcastMembersInjector {
  public static void injectContext(HomeDataRepository instance, Context context) {
    instance.context = context;
  }

  public static void injectPreferences(HomeDataRepository instance, UserPreferences preferences) {
    instance.userPreferences = preferences;
  }
}
