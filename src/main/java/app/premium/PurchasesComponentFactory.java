/*
 * Supplies PurchasesContractClient objects built in two phases. The static create runs the
 * no-argument constructor. get() then sets the service and preferences fields through
 * PurchasesMembersInjector, using values pulled from the two stored providers.
 */
package app.premium;

import com.galtetro.app.premium.data.api.PurchasesContractService;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

public final class PurchasesComponentFactory implements dagger.internal.Factory {
    private final Provider<PurchasesContractService> serviceProvider;
    private final Provider<UserPreferences> preferencesProvider;

    public PurchasesComponentFactory(Provider<PurchasesContractService> serviceProvider, Provider<UserPreferences> preferencesProvider) {
        this.serviceProvider = serviceProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static PurchasesComponentFactory createFactory(Provider<PurchasesContractService> service,
                                                          Provider<UserPreferences> preferences) {
        return new PurchasesComponentFactory(service, preferences);
    }

    public static PurchasesContractClient create() {
        return new PurchasesContractClient();
    }

    @Override
    public PurchasesContractClient get() {
        // Construction must come before the setter calls, which write into this instance. The
        // client is returned only after both fields are filled.
        PurchasesContractClient client = create();
        PurchasesMembersInjector.setService(client, serviceProvider.get());
        PurchasesMembersInjector.setPreferences(client, preferencesProvider.get());
        return client;
    }
}
