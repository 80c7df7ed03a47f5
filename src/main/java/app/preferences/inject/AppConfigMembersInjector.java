package app.preferences.inject;

import android.content.Context;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;


/**
 * Sets PreferencesUpdater fields directly. The parameter is named appConfig, but it is the
 * PreferencesUpdater being filled in.
 */
public final class AppConfigMembersInjector {


    public static void injectAppPreferences(PreferencesUpdater appConfig, AppPreferences appPreferences) {
        appConfig.appPreferences = appPreferences;
    }

    public static void injectContext(PreferencesUpdater appConfig, Context context) {
        appConfig.context = context;
    }

    public static void injectPreferences(PreferencesUpdater appConfig, UserPreferences userPreferences) {
        appConfig.userPreferences = userPreferences;
    }
}
