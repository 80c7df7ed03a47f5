/*
 * Supplies WelredorGetIPService objects for dependency injection, each built around a
 * RetrofitFactory. The constructor and the static create only keep the RetrofitFactory provider;
 * get resolves it and delegates construction to newInstance.
 */
package app.di.welredor;

import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.app.welredor.data.api.WelredorGetIPService;

import javax.inject.Provider;

public final class WelredorGetIpServiceFactory implements dagger.internal.Factory {

    private final Provider<RetrofitFactory> retrofitFactoryProvider;

    public WelredorGetIpServiceFactory(Provider<RetrofitFactory> retrofitFactoryProvider) {
        this.retrofitFactoryProvider = retrofitFactoryProvider;
    }

    public static WelredorGetIpServiceFactory create(Provider<RetrofitFactory> retrofitFactoryProvider) {
        return new WelredorGetIpServiceFactory(retrofitFactoryProvider);
    }

    /**
     * Lets callers that already hold a RetrofitFactory build the service without going through a
     * provider.
     */
    public static WelredorGetIPService newInstance(RetrofitFactory retrofitFactory) {
        return new WelredorGetIPService(retrofitFactory);
    }

    /**
     * Queries the RetrofitFactory provider on every call and builds a new WelredorGetIPService
     * each time. No instance is cached here.
     */
    @Override
    public WelredorGetIPService get() {
        return newInstance(retrofitFactoryProvider.get());
    }
}
