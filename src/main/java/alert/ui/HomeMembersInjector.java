/*
 * Fills the analytics tracker, DynamicDetailPresenter, tracking handler and user preferences
 * fields of a CarouselSectionHolder. Each static method writes one field straight from its
 * argument, so a field that has not been injected keeps its prior value, and passing null leaves
 * that field null.
 */
package alert.ui;

import app.analytics3.AnalyticsTracker;
import app.analytics3.TrackingEventHandler;
import app.di.injector.DynamicDetailPresenter;

import com.galtetro.core.user.UserPreferences;


public final class HomeMembersInjector {
  public static void injectAppAnalytics(CarouselSectionHolder instance, AnalyticsTracker appAnalytics) {
    instance.appAnalytics = appAnalytics;
  }

  public static void injectPresenterCarousel(CarouselSectionHolder instance, DynamicDetailPresenter presenterCarousel) {
    instance.presenterCarousel = presenterCarousel;
  }

  public static void injectTrackingEventHandler(CarouselSectionHolder instance,
      TrackingEventHandler trackingEventHandler) {
    instance.trackingEventHandler = trackingEventHandler;
  }

  public static void injectUserPreferences(CarouselSectionHolder instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
