/*
 * Supplies an AnalyticsTracker by passing the ServerAnalyticsTracker from its provider to the
 * module's bindServerAnalyticsTracker. FirebaseAnalyticsTrackerFactory yields the same
 * AnalyticsTracker type from the Firebase tracker.
 */
package app.di2;

import app.analytics3.AnalyticsTracker;
import app.analytics3.ServerAnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServerAnalyticsTrackerFactory implements Factory<AnalyticsTracker> {
    private final AppModule module;

    private final Provider<ServerAnalyticsTracker> serverAnalyticsTrackerProvider;

    public ServerAnalyticsTrackerFactory(AppModule module,
                                         Provider<ServerAnalyticsTracker> serverAnalyticsTrackerProvider) {
        this.module = module;
        this.serverAnalyticsTrackerProvider = serverAnalyticsTrackerProvider;
    }

    public static ServerAnalyticsTrackerFactory create(AppModule module,
                                                       Provider<ServerAnalyticsTracker> serverAnalyticsTrackerProvider) {
        return new ServerAnalyticsTrackerFactory(module, serverAnalyticsTrackerProvider);
    }

    /**
     * checkNotNullFromProvides throws a NullPointerException when the module returns null.
     */
    public static AnalyticsTracker proxyBindServerAnalyticsTracker(AppModule instance,
                                                                   ServerAnalyticsTracker tracker) {
        return Preconditions.checkNotNullFromProvides(instance.bindServerAnalyticsTracker(tracker));
    }

    @Override
    public AnalyticsTracker get() {
        // The tracker is read from its provider on each get and passed straight to the module;
        // nothing is kept between calls.
        return proxyBindServerAnalyticsTracker(module, serverAnalyticsTrackerProvider.get());
    }
}
