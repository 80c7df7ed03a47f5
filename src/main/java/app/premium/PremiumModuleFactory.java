package app.premium;

import app.premium.product.PurchaseMapper;

public final class PremiumModuleFactory implements dagger.internal.Factory {
    /**
     * Class initialization runs once, so all callers share one factory.
     */
    public static PremiumModuleFactory getInstance() {
        return HolderFactory.instance;
    }

    public static PurchaseMapper create() {
        return new PurchaseMapper();
    }

    @Override
    public PurchaseMapper get() {
        // Each get() still builds a new PurchaseMapper.
        return create();
    }

    // Holds the single shared factory instance, created on first access.
    private static final class HolderFactory {
        private static final PremiumModuleFactory instance = new PremiumModuleFactory();
    }
}
