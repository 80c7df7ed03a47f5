package app.injection;

import app.analytics3.AnalyticsTracker;
import app.analytics3.TrackingEventHandler;
import app.presenter.SurpriseMePresenter;


/**
 * Class to perform dependency injection
 */
public final class LibraryScreenInjector {
    /**
     * Each setter writes one holder field directly and replaces any earlier value. They touch
     * separate fields, so the order of calls does not matter.
     */
    public static void injectNavigator(SurpriseMeViewHolder instance, AnalyticsTracker navigator) {
        instance.appAnalytics = navigator;
    }

    public static void injectTracker(SurpriseMeViewHolder instance,
                                     SurpriseMePresenter tracker) {
        instance.presenterSurpriseMe = tracker;
    }

    public static void injectSession(SurpriseMeViewHolder instance,
                                     TrackingEventHandler session) {
        instance.trackingEventHandler = session;
    }
}
