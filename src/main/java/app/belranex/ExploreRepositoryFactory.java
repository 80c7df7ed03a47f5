/*
 * Dagger factory that builds an IxriDorCloudDataSource from a ConnectivityChecker and an
 * IxriDorService, each held behind its own Provider. create and the constructor only store the two
 * providers; get reads both at call time and passes the values to newInstance, which calls the
 * data source constructor directly.
 */
package app.belranex;

import app.connectivity.ConnectivityChecker;
import app.ixridor.IxriDorService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a IxriDorCloudDataSource.
 */
public final class ExploreRepositoryFactory implements Factory<IxriDorCloudDataSource> {
    private final Provider<ConnectivityChecker> connectivityCheckerProvider;
    private final Provider<IxriDorService> ixriDorServiceProvider;

    public ExploreRepositoryFactory(Provider<ConnectivityChecker> connectivityCheckerProvider, Provider<IxriDorService> ixriDorServiceProvider) {
        this.connectivityCheckerProvider = connectivityCheckerProvider;
        this.ixriDorServiceProvider = ixriDorServiceProvider;
    }

    public static ExploreRepositoryFactory create(Provider<ConnectivityChecker> connectivityCheckerProvider, Provider<IxriDorService> ixriDorServiceProvider) {
        return new ExploreRepositoryFactory(connectivityCheckerProvider, ixriDorServiceProvider);
    }

    public static IxriDorCloudDataSource newInstance(ConnectivityChecker connectivityChecker, IxriDorService ixriDorService) {
        return new IxriDorCloudDataSource(connectivityChecker, ixriDorService);
    }

    @Override
    public IxriDorCloudDataSource get() {
        // Nothing is cached here, so each get builds a new data source; the connectivity checker
        // provider is read first, matching the constructor's argument order.
        return newInstance(connectivityCheckerProvider.get(), ixriDorServiceProvider.get());
    }
}
