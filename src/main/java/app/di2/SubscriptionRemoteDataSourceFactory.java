/*
 * get passes the nested ServiceRepository from its provider to the module's bindEvteToRemoteSource
 * and returns the result as the outer EvteToRepository type. Both the provider and the module are
 * consulted again on every call, with nothing cached.
 */
package app.di2;

import app.subscription.repository.EvteToRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a EvteToRepository from the module's bindSubscriptionRemoteDataSource.
 * ProvideGlobalFactory yields the same type from the local data source.
 */
public final class SubscriptionRemoteDataSourceFactory implements Factory<EvteToRepository> {
    private final AppModule module;

    /**
     * Typed as the nested ServiceRepository, not the outer type that get returns.
     */
    private final Provider<EvteToRepository.ServiceRepository> remoteDataSourceProvider;

    public SubscriptionRemoteDataSourceFactory(AppModule module,
                                               Provider<EvteToRepository.ServiceRepository> remoteDataSourceProvider) {
        this.module = module;
        this.remoteDataSourceProvider = remoteDataSourceProvider;
    }

    public static SubscriptionRemoteDataSourceFactory create(AppModule module,
                                                             Provider<EvteToRepository.ServiceRepository> remoteDataSourceProvider) {
        return new SubscriptionRemoteDataSourceFactory(module, remoteDataSourceProvider);
    }

    public static EvteToRepository proxyBindSubscriptionRemoteDataSource(AppModule instance,
                                                                                       EvteToRepository.ServiceRepository remoteDataSource) {
        // checkNotNullFromProvides turns a null from bindEvteToRemoteSource into a
        // NullPointerException, so get never returns null.
        return Preconditions.checkNotNullFromProvides(instance.bindEvteToRemoteSource(remoteDataSource));
    }

    @Override
    public EvteToRepository get() {
        // The remote source is fetched before the module method runs.
        return proxyBindSubscriptionRemoteDataSource(module, remoteDataSourceProvider.get());
    }
}
