/*
 * Supplies a ProductRepository by passing the InMemoryProductDataSource from its provider to the
 * module's bindProductCacheDataSource. ProductCloudDataSourceFactory yields the same
 * ProductRepository type from the cloud data source.
 */
package app.di2;

import app.premium.InMemoryProductDataSource;

import app.repository.ProductRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InMemoryProductDataSourceFactory implements Factory<ProductRepository> {
    private final AppModule module;

    private final Provider<InMemoryProductDataSource> inMemoryProductDataSourceProvider;

    public InMemoryProductDataSourceFactory(AppModule module, Provider<InMemoryProductDataSource> inMemoryProductDataSourceProvider) {
        this.module = module;
        this.inMemoryProductDataSourceProvider = inMemoryProductDataSourceProvider;
    }

    public static InMemoryProductDataSourceFactory create(AppModule module,
                                                          Provider<InMemoryProductDataSource> inMemoryProductDataSourceProvider) {
        return new InMemoryProductDataSourceFactory(module, inMemoryProductDataSourceProvider);
    }

    /**
     * checkNotNullFromProvides converts a null return from the module into a NullPointerException.
     */
    public static ProductRepository proxyBindInMemoryProductDataSource(AppModule instance,
                                                                       InMemoryProductDataSource dataSource) {
        return Preconditions.checkNotNullFromProvides(instance.bindProductCacheDataSource(dataSource));
    }

    @Override
    public ProductRepository get() {
        // Both the provider and the module are consulted on every get, in that order; nothing is
        // cached here.
        return proxyBindInMemoryProductDataSource(module, inMemoryProductDataSourceProvider.get());
    }
}
