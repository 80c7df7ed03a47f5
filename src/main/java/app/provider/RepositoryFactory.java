package app.provider;

import app.connectivity.ConnectivityChecker;
import app.di.factories.AudiobookService;

import javax.inject.Provider;

public final class RepositoryFactory implements dagger.internal.Factory {
    /**
     * The field names do not match their types: clientProvider yields the ConnectivityChecker and
     * repositoryProvider the AudiobookService.
     */
    private final Provider<ConnectivityChecker> clientProvider;
    private final Provider<AudiobookService> repositoryProvider;

    public RepositoryFactory(Provider<ConnectivityChecker> clientProvider, Provider<AudiobookService> repositoryProvider) {
        this.clientProvider = clientProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static RepositoryFactory createFactory(Provider<ConnectivityChecker> clientProvider, Provider<AudiobookService> networkHandler) {
        return new RepositoryFactory(clientProvider, networkHandler);
    }

    /**
     * The checker comes first and the service second. get() passes them in that order and creates
     * a new data source on every call.
     */
    public static BookBisacCloudDataSource create(ConnectivityChecker networkHandler, AudiobookService api) {
        return new BookBisacCloudDataSource(networkHandler, api);
    }

    @Override
    public BookBisacCloudDataSource get() {
        return create(clientProvider.get(), repositoryProvider.get());
    }
}
