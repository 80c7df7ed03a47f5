/*
 * Fills the four injected fields of a GridSectionHolder: analytics tracker, list presenter kept as
 * presenterGrid, tracking handler and user preferences. Each static method performs a single field
 * assignment from its argument, so the methods share no state and can run in any order.
 */
package alert.ui;

import app.analytics3.AnalyticsTracker;
import app.analytics3.TrackingEventHandler;
import app.di.injector.DynamicSectionListPresenter;

import com.galtetro.core.user.UserPreferences;


public final class ProfileMembersInjector {
  public static void injectAppAnalytics(GridSectionHolder instance, AnalyticsTracker appAnalytics) {
    instance.appAnalytics = appAnalytics;
  }

  public static void injectPresenterGrid(GridSectionHolder instance, DynamicSectionListPresenter presenterGrid) {
    instance.presenterGrid = presenterGrid;
  }

  public static void injectTrackingEventHandler(GridSectionHolder instance,
      TrackingEventHandler trackingEventHandler) {
    instance.trackingEventHandler = trackingEventHandler;
  }

  public static void injectUserPreferences(GridSectionHolder instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
