package app.context.inject;

import android.content.Context;

import app.di.singleton.TopPodcastStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds SubscriptionRepository.CacheSubscriptionRepository from a Context and a TopPodcastStore.
 * helperProvider is the store source, whatever its name suggests.
 */
public final class ContextServiceHolderFactory implements Factory<SubscriptionRepository.CacheSubscriptionRepository> {
    private final Provider<Context> contextProvider;
    private final Provider<TopPodcastStore> helperProvider;

    public ContextServiceHolderFactory(Provider<Context> contextProvider, Provider<TopPodcastStore> helperProvider) {
        this.contextProvider = contextProvider;
        this.helperProvider = helperProvider;
    }

    public static ContextServiceHolderFactory create(Provider<Context> contextProvider, Provider<TopPodcastStore> helperProvider) {
        return new ContextServiceHolderFactory(contextProvider, helperProvider);
    }

    public static SubscriptionRepository.CacheSubscriptionRepository newInstance(Context context, TopPodcastStore cache) {
        return new SubscriptionRepository.CacheSubscriptionRepository(context, cache);
    }

    @Override
    public SubscriptionRepository.CacheSubscriptionRepository get() {
        // Both providers are read on every call, so each get() returns a new repository; nothing
        // is cached here.
        return newInstance(contextProvider.get(), helperProvider.get());
    }
}
