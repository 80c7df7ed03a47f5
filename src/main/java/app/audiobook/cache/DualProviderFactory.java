/*
 * Builds a RecommendedPodcastRepository from a SubscriptionRepository and a TrackingEventCache,
 * each read from its own provider. get reads both providers and passes the values to newInstance,
 * which forwards them to the repository constructor.
 */
package app.audiobook.cache;

import app.di.config.TrackingEventCache;
import app.subscription.RecommendedPodcastRepository;
import app.subscription.SubscriptionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation factory
 */
public final class DualProviderFactory implements Factory<RecommendedPodcastRepository> {
    /**
     * Supplies the SubscriptionRepository, the first constructor argument.
     */
    private final Provider<SubscriptionRepository> firstProvider;

    /**
     * Supplies the TrackingEventCache, the second constructor argument.
     */
    private final Provider<TrackingEventCache> secondProvider;

    public DualProviderFactory(Provider<SubscriptionRepository> firstProvider,
            Provider<TrackingEventCache> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static DualProviderFactory create(Provider<SubscriptionRepository> firstProvider,
            Provider<TrackingEventCache> secondProvider) {
        return new DualProviderFactory(firstProvider, secondProvider);
    }

    @Override
    public RecommendedPodcastRepository get() {
        // Each call reads both providers anew, first before second, and builds a new repository.
        return newInstance(firstProvider.get(), secondProvider.get());
    }

    /**
     * Argument order must match the RecommendedPodcastRepository constructor, with the repository first and the
     * cache second.
     */
    public static RecommendedPodcastRepository newInstance(SubscriptionRepository subscriptionRepository, TrackingEventCache trackingEventCache) {
        return new RecommendedPodcastRepository(subscriptionRepository, trackingEventCache);
    }
}
