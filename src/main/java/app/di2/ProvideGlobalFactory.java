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

    private final Provider<EvteToRepository.CacheRepository> globalProvider;

    public ProvideGlobalFactory(AppModule module,
                                Provider<EvteToRepository.CacheRepository> globalProvider) {
        this.module = module;
        this.globalProvider = globalProvider;
    }

    public static ProvideGlobalFactory create(AppModule module,
                                              Provider<EvteToRepository.CacheRepository> globalProvider) {
        return new ProvideGlobalFactory(module, globalProvider);
    }

    /**
     * Calls the module's bindSubscriptionLocalDataSource.
     */
    public static EvteToRepository proxyProvideGlobal(AppModule instance,
                                                                    EvteToRepository.CacheRepository localDataSource) {
        return Preconditions.checkNotNullFromProvides(instance.bindEvteToLocalSource(localDataSource));
    }

    @Override
    public EvteToRepository get() {
        return proxyProvideGlobal(module, globalProvider.get());
    }
}
