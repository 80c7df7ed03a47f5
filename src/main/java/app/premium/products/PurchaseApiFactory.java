/*
 * Builds a ProductRepository from a RemoteConfigManager, a UserPreferences and a RetrofitFactory.
 * get reads each of the three providers and hands the values to newInstance, which forwards them
 * unchanged to the repository constructor.
 */
package app.premium.products;

import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.core.user.UserPreferences;

import config.RemoteConfigManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation factory
 */
public final class PurchaseApiFactory implements Factory<ProductRepository> {
    /**
     * Supplies the RemoteConfigManager, which is passed first to the repository.
     */
    private final Provider<RemoteConfigManager> apiProvider;

    /**
     * Supplies the UserPreferences, which is passed second.
     */
    private final Provider<UserPreferences> preferencesProvider;

    /**
     * Supplies the RetrofitFactory, which is passed third.
     */
    private final Provider<RetrofitFactory> factoryProvider;

    public PurchaseApiFactory(Provider<RemoteConfigManager> apiProvider,
            Provider<UserPreferences> preferencesProvider,
            Provider<RetrofitFactory> factoryProvider) {
        this.apiProvider = apiProvider;
        this.preferencesProvider = preferencesProvider;
        this.factoryProvider = factoryProvider;
    }

    public static PurchaseApiFactory create(Provider<RemoteConfigManager> apiProvider,
            Provider<UserPreferences> preferencesProvider,
            Provider<RetrofitFactory> factoryProvider) {
        return new PurchaseApiFactory(apiProvider, preferencesProvider, factoryProvider);
    }

    @Override
    public ProductRepository get() {
        // Every call reads the providers afresh and builds a new repository.
        return newInstance(apiProvider.get(), preferencesProvider.get(), factoryProvider.get());
    }

    public static ProductRepository newInstance(RemoteConfigManager remoteConfigManager,
            UserPreferences userPreferences, RetrofitFactory retrofitFactory) {
        return new ProductRepository(remoteConfigManager, userPreferences, retrofitFactory);
    }
}
