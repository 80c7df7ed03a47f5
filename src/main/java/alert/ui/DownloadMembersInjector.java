/*
 * Fills the four dependency fields of a DynamicSectionCarouselViewHolder: analytics tracker,
 * carousel presenter, tracking handler and user preferences. There is one static method per field,
 * and each stores the passed reference directly with no check. The methods are independent and can
 * run in any order, but a field keeps its earlier value until its own method runs.
 */
package alert.ui;

import app.analytics3.AnalyticsTracker;
import app.analytics3.TrackingEventHandler;
import app.di.injector.DynamicSectionCarouselPresenter;

import com.galtetro.core.user.UserPreferences;


public final class DownloadMembersInjector {
  public static void injectAppAnalytics(DynamicSectionCarouselViewHolder instance, AnalyticsTracker appAnalytics) {
    instance.appAnalytics = appAnalytics;
  }

  public static void injectPresenterCarousel(DynamicSectionCarouselViewHolder instance,
      DynamicSectionCarouselPresenter presenterCarousel) {
    instance.presenterCarousel = presenterCarousel;
  }

  public static void injectTrackingEventHandler(DynamicSectionCarouselViewHolder instance,
      TrackingEventHandler trackingEventHandler) {
    instance.trackingEventHandler = trackingEventHandler;
  }

  public static void injectUserPreferences(DynamicSectionCarouselViewHolder instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
