/*
 * Supplies BookBisacCloudDataSource instances from two providers held since construction. On each
 * get() the connectivity checker is read first and the audiobook service second. This matches the
 * static create, which passes both to the data source constructor in that order.
 */
package app.provider;

import app.connectivity.ConnectivityChecker;
import app.di.factories.AudiobookService;

import javax.inject.Provider;

public final class RepositoryFactory implements dagger.internal.Factory {
    private final Provider<ConnectivityChecker> connectivityCheckerProvider;
    private final Provider<AudiobookService> audiobookServiceProvider;

    public RepositoryFactory(Provider<ConnectivityChecker> connectivityCheckerProvider, Provider<AudiobookService> audiobookServiceProvider) {
        this.connectivityCheckerProvider = connectivityCheckerProvider;
        this.audiobookServiceProvider = audiobookServiceProvider;
    }

    public static RepositoryFactory createFactory(Provider<ConnectivityChecker> connectivityCheckerProvider, Provider<AudiobookService> audiobookServiceProvider) {
        return new RepositoryFactory(connectivityCheckerProvider, audiobookServiceProvider);
    }

    public static BookBisacCloudDataSource create(ConnectivityChecker networkHandler, AudiobookService api) {
        return new BookBisacCloudDataSource(networkHandler, api);
    }

    @Override
    public BookBisacCloudDataSource get() {
        // The checker comes before the service here, the reverse of PremiumFactory, so this call
        // and create's parameters must keep the same order.
        return create(connectivityCheckerProvider.get(), audiobookServiceProvider.get());
    }
}
