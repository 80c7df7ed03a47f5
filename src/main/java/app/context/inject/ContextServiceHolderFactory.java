/*
 * Dagger factory producing SubscriptionRepository.CacheSubscriptionRepository from an Android
 * Context and a TopPodcastStore. Both inputs sit behind Providers stored by the constructor or
 * create; get resolves them when called and passes them to newInstance, which only invokes the
 * repository constructor, so each get returns a new repository.
 */
package app.context.inject;

import android.content.Context;

import app.di.singleton.TopPodcastStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds SubscriptionRepository.CacheSubscriptionRepository from a Context and a TopPodcastStore.
 */
public final class ContextServiceHolderFactory implements Factory<SubscriptionRepository.CacheSubscriptionRepository> {
    private final Provider<Context> contextProvider;
    private final Provider<TopPodcastStore> topPodcastStoreProvider;

    public ContextServiceHolderFactory(Provider<Context> contextProvider, Provider<TopPodcastStore> topPodcastStoreProvider) {
        this.contextProvider = contextProvider;
        this.topPodcastStoreProvider = topPodcastStoreProvider;
    }

    public static ContextServiceHolderFactory create(Provider<Context> contextProvider, Provider<TopPodcastStore> topPodcastStoreProvider) {
        return new ContextServiceHolderFactory(contextProvider, topPodcastStoreProvider);
    }

    /**
     * Static path for callers that already hold both values, bypassing the providers entirely.
     */
    public static SubscriptionRepository.CacheSubscriptionRepository newInstance(Context context, TopPodcastStore topPodcastStore) {
        return new SubscriptionRepository.CacheSubscriptionRepository(context, topPodcastStore);
    }

    @Override
    public SubscriptionRepository.CacheSubscriptionRepository get() {
        return newInstance(contextProvider.get(), topPodcastStoreProvider.get());
    }
}
