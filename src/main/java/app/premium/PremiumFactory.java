package app.premium;

import app.connectivity.ConnectivityChecker;
import app.premium.products.ProductRepository;

import javax.inject.Provider;

public final class PremiumFactory implements dagger.internal.Factory {
    private final Provider<ProductRepository> serviceProvider;
    /**
     * preferencesProvider supplies the ConnectivityChecker, not preferences; serviceProvider
     * supplies the ProductRepository.
     */
    private final Provider<ConnectivityChecker> preferencesProvider;

    public PremiumFactory(Provider<ProductRepository> serviceProvider, Provider<ConnectivityChecker> preferencesProvider) {
        this.serviceProvider = serviceProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static PremiumFactory createFactory(Provider<ProductRepository> service, Provider<ConnectivityChecker> preferences) {
        return new PremiumFactory(service, preferences);
    }

    /**
     * The order is repository then checker, the reverse of RepositoryFactory's create. get()
     * follows this order and builds a new data source on every call.
     */
    public static ProductCloudDataSource create(ProductRepository api, ConnectivityChecker networkHandler) {
        return new ProductCloudDataSource(api, networkHandler);
    }

    @Override
    public ProductCloudDataSource get() {
        return create(serviceProvider.get(), preferencesProvider.get());
    }
}
