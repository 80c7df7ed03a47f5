/*
 * Builds AnalyticsRepository.AnalyticsRepositoryImpl objects for dependency injection. Four
 * providers are held from construction. Each get() pulls one value from every provider and passes
 * them, in a fixed order, to the static create, which calls the repository constructor. The static
 * create can also be called directly when the four values are already at hand, skipping the
 * providers.
 */
package analytics4;

import android.content.Context;

import app.connectivity.ConnectivityChecker;
import app.data.analytics.AnalyticsService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionComponentFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<AnalyticsService> analyticsServiceProvider;
    private final Provider<UserPreferences> userPreferences;
    private final Provider<ConnectivityChecker> connectivityCheckerProvider;

    /**
     * The providers are stored as given and are not read until get(), so building the factory does
     * not yet create any dependency.
     */
    public SessionComponentFactory(Provider<Context> contextProvider,
                                   Provider<AnalyticsService> analyticsServiceProvider,
                                   Provider<UserPreferences> userPreferences,
                                   Provider<ConnectivityChecker> connectivityCheckerProvider) {
        this.contextProvider = contextProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
        this.userPreferences = userPreferences;
        this.connectivityCheckerProvider = connectivityCheckerProvider;
    }

    public static SessionComponentFactory createFactory(Provider<Context> contextProvider,
                                                        Provider<AnalyticsService> analyticsServiceProvider,
                                                        Provider<UserPreferences> userPreferences,
                                                        Provider<ConnectivityChecker> connectivityCheckerProvider) {
        return new SessionComponentFactory(contextProvider, analyticsServiceProvider, userPreferences, connectivityCheckerProvider);
    }

    public static AnalyticsRepository.AnalyticsRepositoryImpl create(Context context, AnalyticsService analyticsService,
                                                 UserPreferences userPreferences,
                                                 ConnectivityChecker networkHandler) {
        return new AnalyticsRepository.AnalyticsRepositoryImpl(context, analyticsService, userPreferences, networkHandler);
    }

    @Override
    public AnalyticsRepository.AnalyticsRepositoryImpl get() {
        // Every call asks each provider again, so whether get() returns fresh dependencies or
        // shared ones depends on the providers passed in. The argument order must match the create
        // parameters.
        return create(contextProvider.get(),
                analyticsServiceProvider.get(),
                userPreferences.get(),
                connectivityCheckerProvider.get());
    }
}
