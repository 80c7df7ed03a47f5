/*
 * Builds a RelatedItemCache from three providers, for a Context, a SubscriptionRepository and a
 * TrackingEventCache. The constructor only stores the providers. Each get() reads one value from
 * each provider and passes them to newInstance, so no dependency is resolved before the first
 * get() and every call returns a new cache.
 */
package app.inject.service;

import android.content.Context;

import app.di.config.TrackingEventCache;
import app.subscription.SubscriptionRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ServiceFactory implements Factory<RelatedItemCache> {
    private final Provider<Context> contextProvider;

    private final Provider<SubscriptionRepository> secondProvider;

    private final Provider<TrackingEventCache> thirdProvider;

    public ServiceFactory(Provider<Context> contextProvider, Provider<SubscriptionRepository> secondProvider, Provider<TrackingEventCache> thirdProvider) {
        this.contextProvider = contextProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    public static ServiceFactory create(Provider<Context> contextProvider, Provider<SubscriptionRepository> secondProvider, Provider<TrackingEventCache> thirdProvider) {
        return new ServiceFactory(contextProvider, secondProvider, thirdProvider);
    }

    public static RelatedItemCache newInstance(Context context, SubscriptionRepository subscriptionRepository, TrackingEventCache trackingEventCache) {
        return new RelatedItemCache(context, subscriptionRepository, trackingEventCache);
    }

    @Override
    public RelatedItemCache get() {
        // The providers are read left to right, context first and tracking cache last.
        return newInstance(contextProvider.get(), secondProvider.get(), thirdProvider.get());
    }
}
