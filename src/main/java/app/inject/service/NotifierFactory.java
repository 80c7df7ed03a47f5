/*
 * Builds a RelatedPodcastCache from a Context, a SubscriptionRepository and a TrackingEventCache,
 * which are held as providers. get() pulls one value from each provider and hands them to
 * newInstance, which calls the constructor, so every get() yields a new cache. newInstance can
 * also be called directly when the three values are already at hand.
 */
package app.inject.service;

import android.content.Context;

import app.di.config.TrackingEventCache;
import app.subscription.SubscriptionRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotifierFactory implements Factory<RelatedPodcastCache> {
    private final Provider<Context> contextProvider;

    private final Provider<SubscriptionRepository> secondProvider;

    private final Provider<TrackingEventCache> thirdProvider;

    public NotifierFactory(Provider<Context> contextProvider, Provider<SubscriptionRepository> secondProvider, Provider<TrackingEventCache> thirdProvider) {
        this.contextProvider = contextProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    public static NotifierFactory create(Provider<Context> contextProvider, Provider<SubscriptionRepository> secondProvider, Provider<TrackingEventCache> thirdProvider) {
        return new NotifierFactory(contextProvider, secondProvider, thirdProvider);
    }

    public static RelatedPodcastCache newInstance(Context context, SubscriptionRepository subscriptionRepository, TrackingEventCache trackingEventCache) {
        return new RelatedPodcastCache(context, subscriptionRepository, trackingEventCache);
    }

    @Override
    public RelatedPodcastCache get() {
        // Arguments are evaluated left to right, so the providers are asked in the order context,
        // repository, tracking cache, once each per call.
        return newInstance(contextProvider.get(), secondProvider.get(), thirdProvider.get());
    }
}
