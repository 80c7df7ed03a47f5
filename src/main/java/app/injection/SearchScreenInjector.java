package app.injection;

import app.analytics3.AnalyticsTracker;
import app.analytics3.TrackingEventHandler;
import app.di.injector.DynamicSectionStoryPresenter;


/**
 * Class to perform dependency injection
 */
public final class SearchScreenInjector {
    /**
     * Setters assign the holder's fields directly, so appAnalytics, presenterCarousel and
     * trackingEventHandler must stay non-private and visible to this package.
     */
    public static void injectNavigator(DynamicSectionHolder instance,
                                       AnalyticsTracker navigator) {
        instance.appAnalytics = navigator;
    }

    /**
     * Replaces any earlier presenter; null is stored as is.
     */
    public static void injectSearch(DynamicSectionHolder instance,
                                    DynamicSectionStoryPresenter search) {
        instance.presenterCarousel = search;
    }

    public static void injectSession(DynamicSectionHolder instance,
                                     TrackingEventHandler session) {
        instance.trackingEventHandler = session;
    }
}
