package app.belranex;

import app.connectivity.ConnectivityChecker;
import app.ixridor.IxriDorService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a IxriDorCloudDataSource. Despite the field names, repositoryProvider supplies
 * the ConnectivityChecker and apiProvider supplies the IxriDorService.
 */
public final class ExploreRepositoryFactory implements Factory<IxriDorCloudDataSource> {
    private final Provider<ConnectivityChecker> repositoryProvider;
    private final Provider<IxriDorService> apiProvider;

    public ExploreRepositoryFactory(Provider<ConnectivityChecker> repositoryProvider, Provider<IxriDorService> apiProvider) {
        this.repositoryProvider = repositoryProvider;
        this.apiProvider = apiProvider;
    }

    public static ExploreRepositoryFactory create(Provider<ConnectivityChecker> repositoryProvider, Provider<IxriDorService> apiProvider) {
        return new ExploreRepositoryFactory(repositoryProvider, apiProvider);
    }

    public static IxriDorCloudDataSource newInstance(ConnectivityChecker connectivityChecker, IxriDorService ixriDorService) {
        return new IxriDorCloudDataSource(connectivityChecker, ixriDorService);
    }

    @Override
    public IxriDorCloudDataSource get() {
        // Both providers are asked again on every call, so each get() constructs a separate data
        // source.
        return newInstance(repositoryProvider.get(), apiProvider.get());
    }
}
