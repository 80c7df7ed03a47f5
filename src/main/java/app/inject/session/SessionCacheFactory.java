/*
 * Builds a LoginCloudDataSource from a ConnectivityChecker and a LoginRemoteSource. The factory
 * keeps the two providers; each get() resolves both, in that order, and passes them to
 * newInstance, which constructs a new data source every time. The static create mirrors the
 * constructor for wiring providers, and newInstance serves callers that already hold the two
 * values.
 */
package app.inject.session;

import app.connectivity.ConnectivityChecker;
import app.login.remote.LoginRemoteSource;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SessionCacheFactory implements Factory<LoginCloudDataSource> {
    private final Provider<ConnectivityChecker> connectivityCheckerProvider;

    private final Provider<LoginRemoteSource> loginRemoteSourceProvider;

    public SessionCacheFactory(Provider<ConnectivityChecker> connectivityCheckerProvider, Provider<LoginRemoteSource> loginRemoteSourceProvider) {
        this.connectivityCheckerProvider = connectivityCheckerProvider;
        this.loginRemoteSourceProvider = loginRemoteSourceProvider;
    }

    public static SessionCacheFactory create(Provider<ConnectivityChecker> connectivityCheckerProvider, Provider<LoginRemoteSource> loginRemoteSourceProvider) {
        return new SessionCacheFactory(connectivityCheckerProvider, loginRemoteSourceProvider);
    }

    public static LoginCloudDataSource newInstance(ConnectivityChecker connectivityChecker, LoginRemoteSource loginRemoteSource) {
        return new LoginCloudDataSource(connectivityChecker, loginRemoteSource);
    }

    @Override
    public LoginCloudDataSource get() {
        return newInstance(connectivityCheckerProvider.get(), loginRemoteSourceProvider.get());
    }
}
