/*
 * Static setters that each write one dependency, either of two analytics objects or the user
 * preferences, straight into a field of a ParentActivity. They do no checks, so the field holds
 * whatever is passed, null included.
 */
package app.injector.activity;

import app.analytics3.AnalyticsTracker;
import app.analytics3.FacebookAnalytics;
import com.galtetro.app.ui.activity.ParentActivity;
import com.galtetro.core.user.UserPreferences;

public final class ParentActivityMembersInjector {
  public static void injectAppAnalytics(ParentActivity instance, AnalyticsTracker appAnalytics) {
    instance.appAnalytics = appAnalytics;
  }

  public static void injectFacebookEvents(ParentActivity instance, FacebookAnalytics facebookEvents) {
    instance.facebookEvents = facebookEvents;
  }

  public static void injectUserPreferences(ParentActivity instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
