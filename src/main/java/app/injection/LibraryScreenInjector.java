/*
 * Fills three fields of a SurpriseMeViewHolder, with one static method per field, and each method
 * is a plain assignment that overwrites the old value. SurpriseMeViewHolder is named without an
 * import, so it is in this package, and its fields must be reachable from here.
 */
package app.injection;

import app.analytics3.AnalyticsTracker;
import app.analytics3.TrackingEventHandler;
import app.presenter.SurpriseMePresenter;


/**
 * Class to perform dependency injection
 */
public final class LibraryScreenInjector {
    public static void injectAppAnalytics(SurpriseMeViewHolder instance, AnalyticsTracker appAnalytics) {
        instance.appAnalytics = appAnalytics;
    }

    public static void injectPresenterSurpriseMe(SurpriseMeViewHolder instance,
                                     SurpriseMePresenter presenterSurpriseMe) {
        instance.presenterSurpriseMe = presenterSurpriseMe;
    }

    public static void injectTrackingEventHandler(SurpriseMeViewHolder instance,
                                     TrackingEventHandler trackingEventHandler) {
        instance.trackingEventHandler = trackingEventHandler;
    }
}
