/*
 * Assigns the analytics tracker, app preferences and user preferences of a PlayerSettingsDialog
 * straight to its fields after construction. Each method writes exactly one field and reads
 * nothing, so any call order gives the same result.
 */
package app.player.dialogs;

import app.analytics3.AnalyticsTracker;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;


public final class ActivityMembersInjector {

    public static void injectAppAnalytics(PlayerSettingsDialog instance, AnalyticsTracker appAnalytics) {
        instance.appAnalytics = appAnalytics;
    }

    public static void injectAppPreferences(PlayerSettingsDialog instance, AppPreferences appPreferences) {
        instance.appPreferences = appPreferences;
    }

    public static void injectUserPreferences(PlayerSettingsDialog instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
