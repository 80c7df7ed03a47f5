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
 * overwrites whatever the field held, with no null check. The parameter names do not always match
 * the field they fill, so go by the assignment.
 */
public final class GaltetroApplicationMembersInjector {
  public static void injectSyncManager(GaltetroApplication instance, AnalyticsTracker syncManager) {
    instance.analyticsTracker = syncManager;
  }

  public static void injectAppPreferences(GaltetroApplication instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectAnalyticsManager(GaltetroApplication instance,
      MarkCleanupPromptSeen analyticsManager) {
    instance.markCleanupPromptSeen = analyticsManager;
  }

  public static void injectCacheManager(GaltetroApplication instance, DatabaseTracker cacheManager) {
    instance.databaseTracker = cacheManager;
  }

  public static void injectForegroundListener(GaltetroApplication instance,
      ForegroundBackgroundListener foregroundListener) {
    instance.foregroundBackgroundListener = foregroundListener;
  }

  public static void injectJobScheduler(GaltetroApplication instance, RemoteConfigManager jobScheduler
  ) {
    instance.remoteConfigManager = jobScheduler;
  }

  public static void injectUserPreferences(GaltetroApplication instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
