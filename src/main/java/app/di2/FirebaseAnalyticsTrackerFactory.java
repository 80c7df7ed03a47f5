/*
 * Supplies an AnalyticsTracker by passing the FirebaseAnalyticsTracker from its provider to the
 * module's bindFirebaseAnalyticsTracker. ServerAnalyticsTrackerFactory yields the same
 * AnalyticsTracker type from the server tracker.
 */
package app.di2;

import app.analytics3.AnalyticsTracker;
import app.analytics3.FirebaseAnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FirebaseAnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
    private final AppModule module;

    private final Provider<FirebaseAnalyticsTracker> firebaseAnalyticsTrackerProvider;

    public FirebaseAnalyticsTrackerFactory(AppModule module,
                                           Provider<FirebaseAnalyticsTracker> firebaseAnalyticsTrackerProvider) {
        this.module = module;
        this.firebaseAnalyticsTrackerProvider = firebaseAnalyticsTrackerProvider;
    }

    public static FirebaseAnalyticsTrackerFactory create(AppModule module,
                                                         Provider<FirebaseAnalyticsTracker> firebaseAnalyticsTrackerProvider) {
        return new FirebaseAnalyticsTrackerFactory(module, firebaseAnalyticsTrackerProvider);
    }

    /**
     * A null from the module fails here with a NullPointerException via checkNotNullFromProvides.
     */
    public static AnalyticsTracker proxyBindFirebaseAnalyticsTracker(AppModule instance,
                                                                     FirebaseAnalyticsTracker tracker) {
        return Preconditions.checkNotNullFromProvides(instance.bindFirebaseAnalyticsTracker(tracker));
    }

    @Override
    public AnalyticsTracker get() {
        // The tracker is fetched from its provider on each call, before the module method sees it;
        // no result is kept between calls.
        return proxyBindFirebaseAnalyticsTracker(module, firebaseAnalyticsTrackerProvider.get());
    }
}
