/*
 * Supplies ProductCloudDataSource instances for injection. The two providers are kept from
 * construction and read on each get(), product repository first and then the connectivity checker.
 * This matches the parameter order of the static create, which calls the data source constructor.
 */
package app.premium;

import app.connectivity.ConnectivityChecker;
import app.premium.products.ProductRepository;

import javax.inject.Provider;

public final class PremiumFactory implements dagger.internal.Factory {
    private final Provider<ProductRepository> productRepositoryProvider;
    private final Provider<ConnectivityChecker> connectivityCheckerProvider;

    public PremiumFactory(Provider<ProductRepository> productRepositoryProvider, Provider<ConnectivityChecker> connectivityCheckerProvider) {
        this.productRepositoryProvider = productRepositoryProvider;
        this.connectivityCheckerProvider = connectivityCheckerProvider;
    }

    public static PremiumFactory createFactory(Provider<ProductRepository> productRepository, Provider<ConnectivityChecker> connectivityChecker) {
        return new PremiumFactory(productRepository, connectivityChecker);
    }

    public static ProductCloudDataSource create(ProductRepository api, ConnectivityChecker networkHandler) {
        return new ProductCloudDataSource(api, networkHandler);
    }

    @Override
    public ProductCloudDataSource get() {
        // A new data source is built per call; whether the repository and checker are shared
        // depends on the providers given.
        return create(productRepositoryProvider.get(), connectivityCheckerProvider.get());
    }
}
