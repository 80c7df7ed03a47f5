package app.settings.appearance;

import com.galtetro.app.model.AppPreferences;
import injector.InstanceInjector;

public final class PreferencesMembersInjector implements InstanceInjector<AppearanceSettingsFragment> {

   /**
    * Stores the AppPreferences in the fragment's appPreferences field exactly as given.
    */
   public static void injectPreferences(AppearanceSettingsFragment instance, AppPreferences paramAppPreferences) {
      instance.appPreferences = paramAppPreferences;
   }
}
