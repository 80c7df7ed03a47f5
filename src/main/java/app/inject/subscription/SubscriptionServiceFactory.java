/*
 * Builds a CloudSubscriptionSource from a SubscriptionPodcastService and a
 * SubscriptionsSyncRepository. Both arrive as providers and are read only inside get(). get()
 * passes them to newInstance in the order service then repository, the same order as that
 * constructor's parameters, and returns a new source on every call.
 */
package app.inject.subscription;

import app.subscription.SubscriptionsSyncRepository;
import com.galtetro.app.data.subscription.api.SubscriptionPodcastService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SubscriptionServiceFactory implements Factory<CloudSubscriptionSource> {
    private final Provider<SubscriptionPodcastService> serviceProvider;

    private final Provider<SubscriptionsSyncRepository> secondProvider;

    public SubscriptionServiceFactory(Provider<SubscriptionPodcastService> serviceProvider, Provider<SubscriptionsSyncRepository> secondProvider) {
        this.serviceProvider = serviceProvider;
        this.secondProvider = secondProvider;
    }

    public static SubscriptionServiceFactory create(Provider<SubscriptionPodcastService> serviceProvider, Provider<SubscriptionsSyncRepository> secondProvider) {
        return new SubscriptionServiceFactory(serviceProvider, secondProvider);
    }

    /**
     * The two parameters have different types, so passing them in the wrong order fails to
     * compile.
     */
    public static CloudSubscriptionSource newInstance(SubscriptionPodcastService podcastService, SubscriptionsSyncRepository syncRepository) {
        return new CloudSubscriptionSource(podcastService, syncRepository);
    }

    @Override
    public CloudSubscriptionSource get() {
        return newInstance(serviceProvider.get(), secondProvider.get());
    }
}
