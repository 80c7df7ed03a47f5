/*
 * Static setters that write SettingsService's context, prefs and userPreferences fields directly.
 * SettingsServiceFactory.get() calls all three in sequence right after construction.
 */
package settings;

import android.content.Context;

import com.galtetro.app.data.settings.api.SettingsService;
import com.galtetro.core.user.UserPreferences;


public final class SettingsServiceInjector {

    public static void injectContext(SettingsService instance, Context context) {
        instance.context = context;
    }

    /**
     * Targets the prefs field, while injectUserPreferences targets userPreferences, even though
     * both take a UserPreferences.
     */
    public static void injectPreferences(SettingsService instance, UserPreferences userPreferences) {
        instance.prefs = userPreferences;
    }

    public static void injectUserPreferences(SettingsService instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }

}
