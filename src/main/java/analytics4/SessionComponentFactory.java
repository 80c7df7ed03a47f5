package analytics4;

import android.content.Context;

import app.connectivity.ConnectivityChecker;
import app.data.analytics.AnalyticsService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionComponentFactory implements Factory {
    private final Provider<Context> contextProvider;
    /**
     * Go by the types, not the names: preferencesProvider supplies AnalyticsService and
     * authProvider supplies ConnectivityChecker.
     */
    private final Provider<AnalyticsService> preferencesProvider;
    private final Provider<UserPreferences> userPreferences;
    private final Provider<ConnectivityChecker> authProvider;

    public SessionComponentFactory(Provider<Context> contextProvider,
                                   Provider<AnalyticsService> preferencesProvider,
                                   Provider<UserPreferences> userPreferences,
                                   Provider<ConnectivityChecker> authProvider) {
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.userPreferences = userPreferences;
        this.authProvider = authProvider;
    }

    public static SessionComponentFactory createFactory(Provider<Context> contextProvider,
                                                        Provider<AnalyticsService> preferencesProvider,
                                                        Provider<UserPreferences> userPreferences,
                                                        Provider<ConnectivityChecker> authProvider) {
        return new SessionComponentFactory(contextProvider, preferencesProvider, userPreferences, authProvider);
    }

    /**
     * Builds the repository without providers. Argument order is context, service, preferences,
     * then checker.
     */
    public static AnalyticsRepository.AnalyticsRepositoryImpl create(Context context, AnalyticsService api,
                                                 UserPreferences userPreferences,
                                                 ConnectivityChecker networkHandler) {
        return new AnalyticsRepository.AnalyticsRepositoryImpl(context, api, userPreferences, networkHandler);
    }

    @Override
    public AnalyticsRepository.AnalyticsRepositoryImpl get() {
        // Every get() pulls all four dependencies from their providers and builds a new
        // AnalyticsRepositoryImpl, so this factory keeps nothing between calls.
        return create(contextProvider.get(),
                preferencesProvider.get(),
                userPreferences.get(),
                authProvider.get());
    }
}
