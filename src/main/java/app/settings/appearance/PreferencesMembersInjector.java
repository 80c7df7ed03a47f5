/*
 * Writes the given AppPreferences into the appPreferences field of an AppearanceSettingsFragment,
 * and stores a null argument as is.
 */
package app.settings.appearance;

import com.galtetro.app.model.AppPreferences;

public final class PreferencesMembersInjector {

   public static void injectPreferences(AppearanceSettingsFragment instance, AppPreferences paramAppPreferences) {
      instance.appPreferences = paramAppPreferences;
   }
}
