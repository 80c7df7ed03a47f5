/*
 * Sets an ExploreFragment's appAnalytics and userPreferences fields after construction; each
 * setter writes one field, so the calls can come in any order.
 */
package explore;

import com.galtetro.core.user.UserPreferences;

import app.analytics3.AnalyticsTracker;


public final class ExplorePreferencesMembersInjector {
  public static void injectTracker(ExploreFragment instance, AnalyticsTracker appAnalytics) {
    instance.appAnalytics = appAnalytics;
  }

  public static void injectPreferences(ExploreFragment instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
