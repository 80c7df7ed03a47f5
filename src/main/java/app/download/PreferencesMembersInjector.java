/*
 * Static setters that write a Context and two preference objects straight into a DownloadCleaner's
 * fields; PreferencesFactory.get calls all three right after construction. No argument is checked,
 * so a null is stored as is.
 */
package app.download;

import android.content.Context;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;


public final class PreferencesMembersInjector {
  public static void injectContext(DownloadCleaner instance, Context context) {
    instance.context = context;
  }

  public static void injectUserPreferences(DownloadCleaner instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }

  public static void injectAppPreferences(DownloadCleaner instance,
      AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
