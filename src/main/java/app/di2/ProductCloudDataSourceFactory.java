/*
 * Supplies a ProductRepository by passing the ProductCloudDataSource from its provider to the
 * module's bindProductCloudDataSource. InMemoryProductDataSourceFactory yields the same
 * ProductRepository type from the in-memory source.
 */
package app.di2;

import app.premium.ProductCloudDataSource;

import app.repository.ProductRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProductCloudDataSourceFactory implements Factory<ProductRepository> {
    private final AppModule module;

    private final Provider<ProductCloudDataSource> productCloudDataSourceProvider;

    public ProductCloudDataSourceFactory(AppModule module, Provider<ProductCloudDataSource> productCloudDataSourceProvider) {
        this.module = module;
        this.productCloudDataSourceProvider = productCloudDataSourceProvider;
    }

    public static ProductCloudDataSourceFactory create(AppModule module,
                                                       Provider<ProductCloudDataSource> productCloudDataSourceProvider) {
        return new ProductCloudDataSourceFactory(module, productCloudDataSourceProvider);
    }

    /**
     * checkNotNullFromProvides turns a null from the module into a NullPointerException.
     */
    public static ProductRepository proxyBindProductCloudDataSource(AppModule instance,
                                                                    ProductCloudDataSource dataSource) {
        return Preconditions.checkNotNullFromProvides(instance.bindProductCloudDataSource(dataSource));
    }

    @Override
    public ProductRepository get() {
        // The data source is fetched fresh from its provider each call and handed straight to the
        // module.
        return proxyBindProductCloudDataSource(module, productCloudDataSourceProvider.get());
    }
}
