/*
 * Static setters that write the Context into the service's context field and UserPreferences into
 * its prefs field; a later call replaces the earlier value.
 */
package app.radio.di;

import android.content.Context;

import com.galtetro.app.data.radio.api.RadioSimilarService;
import com.galtetro.core.user.UserPreferences;


public final class RadioSimilarServiceMembersInjector {
  public static void injectContext(RadioSimilarService instance, Context context) {
    instance.context = context;
  }

  public static void injectUserPreferences(RadioSimilarService instance,
      UserPreferences userPreferences) {
    instance.prefs = userPreferences;
  }
}
