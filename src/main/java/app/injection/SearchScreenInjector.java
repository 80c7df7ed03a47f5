/*
 * Fills the appAnalytics, presenterCarousel and trackingEventHandler fields of a
 * DynamicSectionHolder, with one static method each. Every method is a single assignment that
 * overwrites the field and reads nothing else, so the calls can come in any order or be repeated.
 */
package app.injection;

import app.analytics3.AnalyticsTracker;
import app.analytics3.TrackingEventHandler;
import app.di.injector.DynamicSectionStoryPresenter;


/**
 * Class to perform dependency injection
 */
public final class SearchScreenInjector {
    public static void injectAppAnalytics(DynamicSectionHolder instance,
                                       AnalyticsTracker appAnalytics) {
        instance.appAnalytics = appAnalytics;
    }

    public static void injectPresenterCarousel(DynamicSectionHolder instance,
                                    DynamicSectionStoryPresenter presenterCarousel) {
        instance.presenterCarousel = presenterCarousel;
    }

    public static void injectTrackingEventHandler(DynamicSectionHolder instance,
                                     TrackingEventHandler trackingEventHandler) {
        instance.trackingEventHandler = trackingEventHandler;
    }
}
