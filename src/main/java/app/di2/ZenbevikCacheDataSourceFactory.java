/*
 * get passes the datasource-package ZenbevikRepository from its provider to the module's
 * bindZenbevikCacheSource and returns the result as the repository-package ZenbevikRepository.
 * Nothing is cached between calls.
 */
package app.di2;


import app.zenbevik.repository.ZenbevikRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a ZenbevikRepository from the module's bindZenbevikCacheDataSource.
 * ZenbevikCloudDataSourceFactory yields the same type from the cloud source.
 */
public final class ZenbevikCacheDataSourceFactory implements Factory<ZenbevikRepository> {
    private final AppModule module;

    /**
     * Two types share the simple name ZenbevikRepository; this one, from app.zenbevik.datasource,
     * is written fully qualified because the import names the repository-package type that get
     * returns.
     */
    private final Provider<app.zenbevik.datasource.ZenbevikRepository> zenbevikCacheDataSourceProvider;

    public ZenbevikCacheDataSourceFactory(AppModule module, Provider<app.zenbevik.datasource.ZenbevikRepository> zenbevikCacheDataSourceProvider) {
        this.module = module;
        this.zenbevikCacheDataSourceProvider = zenbevikCacheDataSourceProvider;
    }

    public static ZenbevikCacheDataSourceFactory create(AppModule module, Provider<app.zenbevik.datasource.ZenbevikRepository> zenbevikCacheDataSourceProvider) {
        return new ZenbevikCacheDataSourceFactory(module, zenbevikCacheDataSourceProvider);
    }

    public static ZenbevikRepository proxyBindZenbevikCacheDataSource(AppModule instance, app.zenbevik.datasource.ZenbevikRepository dataSource) {
        // checkNotNullFromProvides turns a null from the module into a NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.bindZenbevikCacheSource(dataSource));
    }

    @Override
    public ZenbevikRepository get() {
        return proxyBindZenbevikCacheDataSource(module, zenbevikCacheDataSourceProvider.get());
    }
}
