/*
 * Static setters that each write one dependency into a PreferencesUpdater field.
 * AppConfigFactory.get calls all three right after construction, in the order context,
 * preferences, app preferences, which differs from the order the methods appear here.
 */
package app.preferences.inject;

import android.content.Context;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;


/**
 * Sets PreferencesUpdater fields directly.
 */
public final class AppConfigMembersInjector {


    public static void injectAppPreferences(PreferencesUpdater preferencesUpdater, AppPreferences appPreferences) {
        preferencesUpdater.appPreferences = appPreferences;
    }

    public static void injectContext(PreferencesUpdater preferencesUpdater, Context context) {
        preferencesUpdater.context = context;
    }

    public static void injectPreferences(PreferencesUpdater preferencesUpdater, UserPreferences userPreferences) {
        preferencesUpdater.userPreferences = userPreferences;
    }
}
