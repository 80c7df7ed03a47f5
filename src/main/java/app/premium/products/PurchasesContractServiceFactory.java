/*
 * Supplies PurchasesContractService objects, which need no dependencies. One shared factory is
 * reached through instance(), while get builds a new service on each call.
 */
package app.premium.products;

import com.galtetro.app.premium.data.api.PurchasesContractService;

import dagger.internal.Factory;

/**
 * A creation factory
 */
public final class PurchasesContractServiceFactory implements Factory<PurchasesContractService> {
    @Override
    public PurchasesContractService get() {
        return newInstance();
    }

    public static PurchasesContractServiceFactory instance() {
        return InstanceHolder.INSTANCE;
    }

    public static PurchasesContractService newInstance() {
        return new PurchasesContractService();
    }

    /**
     * The JVM creates INSTANCE once, on first use of instance(), and does so safely across
     * threads.
     */
    private static final class InstanceHolder {
        private static final PurchasesContractServiceFactory INSTANCE = new PurchasesContractServiceFactory();
    }
}
