/*
 * Dagger factory producing SubscriptionRepository.ServiceSubscriptionRepository from four
 * dependencies: an Android Context, a PodcastPlusService, UserPreferences and a
 * ConnectivityChecker. Each dependency sits behind its own Provider handed to the constructor or
 * create; get resolves all four at call time and passes them to newInstance in the repository
 * constructor's parameter order. No instance is kept, so every get returns a new repository.
 */
package app.context.inject;

import android.content.Context;

import app.connectivity.ConnectivityChecker;
import app.di.user.PodcastPlusService;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds SubscriptionRepository.ServiceSubscriptionRepository.
 */
public final class ContextStoreFactory implements Factory<SubscriptionRepository.ServiceSubscriptionRepository> {
    private final Provider<Context> contextProvider;
    private final Provider<PodcastPlusService> podcastPlusServiceProvider;
    private final Provider<UserPreferences> preferencesProvider;
    private final Provider<ConnectivityChecker> connectivityCheckerProvider;

    public ContextStoreFactory(Provider<Context> contextProvider, Provider<PodcastPlusService> podcastPlusServiceProvider, Provider<UserPreferences> preferencesProvider, Provider<ConnectivityChecker> connectivityCheckerProvider) {
        this.contextProvider = contextProvider;
        this.podcastPlusServiceProvider = podcastPlusServiceProvider;
        this.preferencesProvider = preferencesProvider;
        this.connectivityCheckerProvider = connectivityCheckerProvider;
    }

    public static ContextStoreFactory create(Provider<Context> contextProvider, Provider<PodcastPlusService> podcastPlusServiceProvider, Provider<UserPreferences> preferencesProvider, Provider<ConnectivityChecker> connectivityCheckerProvider) {
        return new ContextStoreFactory(contextProvider, podcastPlusServiceProvider, preferencesProvider, connectivityCheckerProvider);
    }

    /**
     * Static path for callers already holding the four values; they go straight to the constructor
     * in the same order, with no providers involved.
     */
    public static SubscriptionRepository.ServiceSubscriptionRepository newInstance(Context context, PodcastPlusService podcastPlusService, UserPreferences preferences, ConnectivityChecker connectivityChecker) {
        return new SubscriptionRepository.ServiceSubscriptionRepository(context, podcastPlusService, preferences, connectivityChecker);
    }

    @Override
    public SubscriptionRepository.ServiceSubscriptionRepository get() {
        // Providers are queried left to right, so if one throws, the ones after it are never
        // asked.
        return newInstance(contextProvider.get(), podcastPlusServiceProvider.get(), preferencesProvider.get(), connectivityCheckerProvider.get());
    }
}
