/*
 * Fills four fields of a DynamicCarouselViewHolder: analytics tracker, a playlist presenter held
 * as presenterCarousel, tracking handler and user preferences. Each static method assigns one
 * field from its argument and touches nothing else, so calling a method a second time simply
 * replaces the earlier value.
 */
package alert.ui;

import app.analytics3.AnalyticsTracker;
import app.analytics3.TrackingEventHandler;
import app.di.injector.DynamicSectionPlaylistPresenter;

import com.galtetro.core.user.UserPreferences;


public final class SubscriptionMembersInjector {
  public static void injectAppAnalytics(DynamicCarouselViewHolder instance, AnalyticsTracker appAnalytics) {
    instance.appAnalytics = appAnalytics;
  }

  public static void injectPresenterCarousel(DynamicCarouselViewHolder instance,
      DynamicSectionPlaylistPresenter presenterCarousel) {
    instance.presenterCarousel = presenterCarousel;
  }

  public static void injectTrackingEventHandler(DynamicCarouselViewHolder instance,
      TrackingEventHandler trackingEventHandler) {
    instance.trackingEventHandler = trackingEventHandler;
  }

  public static void injectUserPreferences(DynamicCarouselViewHolder instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
