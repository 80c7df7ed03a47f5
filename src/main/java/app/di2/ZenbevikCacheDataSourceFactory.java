package app.di2;

import app.zenbevik.datasource.ZenbevikCacheDataSource;

import app.zenbevik.repository.ZenbevikRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies a ZenbevikRepository from the module's bindZenbevikCacheDataSource.
 * ZenbevikCloudDataSourceFactory yields the same type from the cloud source.
 */
public final class ZenbevikCacheDataSourceFactory implements Factory<ZenbevikRepository> {
    private final AppModule module;

    private final Provider<ZenbevikCacheDataSource> zenbevikCacheDataSourceProvider;

    public ZenbevikCacheDataSourceFactory(AppModule module, Provider<ZenbevikCacheDataSource> zenbevikCacheDataSourceProvider) {
        this.module = module;
        this.zenbevikCacheDataSourceProvider = zenbevikCacheDataSourceProvider;
    }

    public static ZenbevikCacheDataSourceFactory create(AppModule module, Provider<ZenbevikCacheDataSource> zenbevikCacheDataSourceProvider) {
        return new ZenbevikCacheDataSourceFactory(module, zenbevikCacheDataSourceProvider);
    }

    public static ZenbevikRepository proxyBindZenbevikCacheDataSource(AppModule instance, ZenbevikCacheDataSource dataSource) {
        return Preconditions.checkNotNullFromProvides(instance.bindZenbevikCacheDataSource(dataSource));
    }

    @Override
    public ZenbevikRepository get() {
        // Reads the provider on every call; any reuse depends on that provider.
        return proxyBindZenbevikCacheDataSource(module, zenbevikCacheDataSourceProvider.get());
    }
}
