/*
 * Static setters that write the Context into the service's context field and UserPreferences into
 * its prefs field; a later call replaces the earlier value.
 */
package app.radio.di;

import android.content.Context;

import com.galtetro.app.data.radio.api.RadioFavouriteService;
import com.galtetro.core.user.UserPreferences;


public final class RadioFavouriteServiceMembersInjector {
  public static void injectContext(RadioFavouriteService instance, Context context) {
    instance.context = context;
  }

  public static void injectUserPreferences(RadioFavouriteService instance,
      UserPreferences userPreferences) {
    instance.prefs = userPreferences;
  }
}
