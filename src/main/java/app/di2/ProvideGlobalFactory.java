/*
 * The input is the nested CacheRepository of EvteToRepository, and get passes it to the module's
 * bindEvteToLocalSource, returning the result typed as the outer EvteToRepository. Both the
 * provider and the module are asked again on each call, and nothing is cached.
 */
package app.di2;

import app.subscription.repository.EvteToRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a EvteToRepository from the provided LocalDataSource.
 * SubscriptionRemoteDataSourceFactory yields the same type from the remote source.
 */
public final class ProvideGlobalFactory implements Factory<EvteToRepository> {
    private final AppModule module;

    /**
     * Holds the nested CacheRepository type, not the outer type that get returns.
     */
    private final Provider<EvteToRepository.CacheRepository> localDataSourceProvider;

    public ProvideGlobalFactory(AppModule module,
                                Provider<EvteToRepository.CacheRepository> localDataSourceProvider) {
        this.module = module;
        this.localDataSourceProvider = localDataSourceProvider;
    }

    public static ProvideGlobalFactory create(AppModule module,
                                              Provider<EvteToRepository.CacheRepository> localDataSourceProvider) {
        return new ProvideGlobalFactory(module, localDataSourceProvider);
    }

    /**
     * Calls the module's bindEvteToLocalSource.
     */
    public static EvteToRepository proxyBindEvteToLocalSource(AppModule instance,
                                                                    EvteToRepository.CacheRepository localDataSource) {
        // A null from the module is rejected by checkNotNullFromProvides with a
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.bindEvteToLocalSource(localDataSource));
    }

    @Override
    public EvteToRepository get() {
        return proxyBindEvteToLocalSource(module, localDataSourceProvider.get());
    }
}
