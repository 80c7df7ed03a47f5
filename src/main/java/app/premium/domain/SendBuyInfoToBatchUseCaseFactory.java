package app.premium.domain;

import app.premium.billing.BillingManager;
import app.repository.ProductRepository;
import com.galtetro.core.user.UserPreferences;

import app.provider.DependencyProvider;
import dagger.internal.Factory;

/**
 * Three providers, none called until get(). Every call yields a separate
 * SendBuyInfoToBatchUseCase.
 */
public final class SendBuyInfoToBatchUseCaseFactory implements Factory<SendBuyInfoToBatchUseCase> {
  private final DependencyProvider<BillingManager> billingManagerProvider;

  private final DependencyProvider<ProductRepository> productRepositoryProvider;

  private final DependencyProvider<UserPreferences> preferencesProvider;

  public SendBuyInfoToBatchUseCaseFactory(DependencyProvider<BillingManager> billingManagerProvider,
      DependencyProvider<ProductRepository> productRepositoryProvider, DependencyProvider<UserPreferences> preferencesProvider) {
    this.billingManagerProvider = billingManagerProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SendBuyInfoToBatchUseCase get() {
    // The argument order is billing manager, product repository, preferences. Each provider is
    // asked exactly once per call, left to right.
    return newInstance(billingManagerProvider.get(), productRepositoryProvider.get(), preferencesProvider.get());
  }

  public static SendBuyInfoToBatchUseCaseFactory create(DependencyProvider<BillingManager> billingManagerProvider,
      DependencyProvider<ProductRepository> productRepositoryProvider, DependencyProvider<UserPreferences> preferencesProvider) {
    return new SendBuyInfoToBatchUseCaseFactory(billingManagerProvider, productRepositoryProvider, preferencesProvider);
  }

  /**
   * Direct construction without providers, for callers that already hold the three dependencies.
   */
  public static SendBuyInfoToBatchUseCase newInstance(BillingManager billingManager, ProductRepository productRepository,
      UserPreferences preferences) {
    return new SendBuyInfoToBatchUseCase(billingManager, productRepository, preferences);
  }
}
