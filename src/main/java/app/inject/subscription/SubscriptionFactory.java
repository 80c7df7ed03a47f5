/*
 * Builds a CacheSubscriptionSource around a SubscriptionsSyncRepository. The single provider is
 * stored at construction and queried on each get(), and its result goes through newInstance into a
 * new CacheSubscriptionSource.
 */
package app.inject.subscription;

import app.subscription.SubscriptionsSyncRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SubscriptionFactory implements Factory<CacheSubscriptionSource> {
    private final Provider<SubscriptionsSyncRepository> firstProvider;

    public SubscriptionFactory(Provider<SubscriptionsSyncRepository> firstProvider) {
        this.firstProvider = firstProvider;
    }

    public static SubscriptionFactory create(Provider<SubscriptionsSyncRepository> firstProvider) {
        return new SubscriptionFactory(firstProvider);
    }

    public static CacheSubscriptionSource newInstance(SubscriptionsSyncRepository syncRepository) {
        return new CacheSubscriptionSource(syncRepository);
    }

    @Override
    public CacheSubscriptionSource get() {
        // Each call builds a separate source, even when the provider returns the same repository.
        return newInstance(firstProvider.get());
    }
}
