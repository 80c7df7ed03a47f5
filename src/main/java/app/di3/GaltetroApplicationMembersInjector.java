/*
 * Fills the fields of an already existing GaltetroApplication, with one static setter for each
 * dependency. Nothing here orders the calls, so each field holds whatever the most recent setter
 * call for it passed in.
 */
package app.di3;

import app.analytics3.AnalyticsTracker;
import app.cleanup.MarkCleanupPromptSeen;
import com.galtetro.app.ForegroundBackgroundListener;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import config.RemoteConfigManager;


/**
 * Static setters that write each dependency straight into a field of GaltetroApplication. Each call
 * overwrites whatever the field held, with no null check.
 */
public final class GaltetroApplicationMembersInjector {
  public static void injectAnalyticsTracker(GaltetroApplication instance, AnalyticsTracker analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  public static void injectAppPreferences(GaltetroApplication instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectMarkCleanupPromptSeen(GaltetroApplication instance,
      MarkCleanupPromptSeen markCleanupPromptSeen) {
    instance.markCleanupPromptSeen = markCleanupPromptSeen;
  }

  /**
   * DatabaseTracker has no import, so it resolves to the type of that name in app.di3.
   */
  public static void injectDatabaseTracker(GaltetroApplication instance, DatabaseTracker databaseTracker) {
    instance.databaseTracker = databaseTracker;
  }

  /**
   * The ForegroundBackgroundListener goes into the foregroundBackgroundListener field, whose name
   * differs from the parameter's.
   */
  public static void injectForegroundListener(GaltetroApplication instance,
      ForegroundBackgroundListener foregroundListener) {
    instance.foregroundBackgroundListener = foregroundListener;
  }

  public static void injectRemoteConfigManager(GaltetroApplication instance, RemoteConfigManager remoteConfigManager
  ) {
    instance.remoteConfigManager = remoteConfigManager;
  }

  public static void injectUserPreferences(GaltetroApplication instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
