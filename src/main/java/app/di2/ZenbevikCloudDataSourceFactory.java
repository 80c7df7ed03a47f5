/*
 * get passes the ZenbevikCloudDataSource from its provider to the module's bindZenbevikCloudSource
 * and returns the result as ZenbevikRepository; provider and module are consulted again on each
 * call.
 */
package app.di2;

import app.zenbevik.datasource.ZenbevikCloudDataSource;

import app.zenbevik.repository.ZenbevikRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a ZenbevikRepository from the module's bindZenbevikCloudDataSource.
 * ZenbevikCacheDataSourceFactory yields the same type from the cache source.
 */
public final class ZenbevikCloudDataSourceFactory implements Factory<ZenbevikRepository> {
    private final AppModule module;

    private final Provider<ZenbevikCloudDataSource> zenbevikCloudDataSourceProvider;

    public ZenbevikCloudDataSourceFactory(AppModule module, Provider<ZenbevikCloudDataSource> zenbevikCloudDataSourceProvider) {
        this.module = module;
        this.zenbevikCloudDataSourceProvider = zenbevikCloudDataSourceProvider;
    }

    public static ZenbevikCloudDataSourceFactory create(AppModule module, Provider<ZenbevikCloudDataSource> zenbevikCloudDataSourceProvider) {
        return new ZenbevikCloudDataSourceFactory(module, zenbevikCloudDataSourceProvider);
    }

    public static ZenbevikRepository proxyBindZenbevikCloudDataSource(AppModule instance, ZenbevikCloudDataSource dataSource) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
        // get never hands out null.
        return Preconditions.checkNotNullFromProvides(instance.bindZenbevikCloudSource(dataSource));
    }

    @Override
    public ZenbevikRepository get() {
        // The data source is fetched before the module method runs; no result is kept between
        // calls.
        return proxyBindZenbevikCloudDataSource(module, zenbevikCloudDataSourceProvider.get());
    }
}
