package app.context.inject;

import android.content.Context;

import app.connectivity.ConnectivityChecker;
import app.di.user.PodcastPlusService;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds SubscriptionRepository.ServiceSubscriptionRepository. Field names differ from their
 * types: storeProvider yields PodcastPlusService and sessionProvider yields ConnectivityChecker.
 */
public final class ContextStoreFactory implements Factory<SubscriptionRepository.ServiceSubscriptionRepository> {
    private final Provider<Context> contextProvider;
    private final Provider<PodcastPlusService> storeProvider;
    private final Provider<UserPreferences> preferencesProvider;
    private final Provider<ConnectivityChecker> sessionProvider;

    public ContextStoreFactory(Provider<Context> contextProvider, Provider<PodcastPlusService> storeProvider, Provider<UserPreferences> preferencesProvider, Provider<ConnectivityChecker> sessionProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.preferencesProvider = preferencesProvider;
        this.sessionProvider = sessionProvider;
    }

    public static ContextStoreFactory create(Provider<Context> contextProvider, Provider<PodcastPlusService> storeProvider, Provider<UserPreferences> preferencesProvider, Provider<ConnectivityChecker> sessionProvider) {
        return new ContextStoreFactory(contextProvider, storeProvider, preferencesProvider, sessionProvider);
    }

    public static SubscriptionRepository.ServiceSubscriptionRepository newInstance(Context context, PodcastPlusService store, UserPreferences preferences, ConnectivityChecker session) {
        // Arguments are passed positionally in constructor order, so create(), newInstance() and
        // get() have to change together when a dependency is added or reordered.
        return new SubscriptionRepository.ServiceSubscriptionRepository(context, store, preferences, session);
    }

    @Override
    public SubscriptionRepository.ServiceSubscriptionRepository get() {
        // Every provider is asked afresh on each call; no repository instance is kept by this
        // factory.
        return newInstance(contextProvider.get(), storeProvider.get(), preferencesProvider.get(), sessionProvider.get());
    }
}
