/*
 * Builds SendBuyInfoToBatchUseCase from a BillingManager, a ProductRepository and user
 * preferences, each resolved from its provider inside get(). The constructor, create and
 * newInstance all take them in that same order, and get() calls the providers in that order too. A
 * change to one signature has to be mirrored in the others.
 */
package app.premium.domain;

import app.premium.billing.BillingManager;
import app.repository.ProductRepository;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class SendBuyInfoToBatchUseCaseFactory implements Factory<SendBuyInfoToBatchUseCase> {
  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<UserPreferences> preferencesProvider;

  public SendBuyInfoToBatchUseCaseFactory(Provider<BillingManager> billingManagerProvider,
      Provider<ProductRepository> productRepositoryProvider, Provider<UserPreferences> preferencesProvider) {
    this.billingManagerProvider = billingManagerProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SendBuyInfoToBatchUseCase get() {
    // The billing manager comes first, so if its provider throws, neither the repository nor the
    // preferences provider is called.
    return newInstance(billingManagerProvider.get(), productRepositoryProvider.get(), preferencesProvider.get());
  }

  public static SendBuyInfoToBatchUseCaseFactory create(Provider<BillingManager> billingManagerProvider,
      Provider<ProductRepository> productRepositoryProvider, Provider<UserPreferences> preferencesProvider) {
    return new SendBuyInfoToBatchUseCaseFactory(billingManagerProvider, productRepositoryProvider, preferencesProvider);
  }

  /**
   * Skips the providers and constructs the use case from values already in hand.
   */
  public static SendBuyInfoToBatchUseCase newInstance(BillingManager billingManager, ProductRepository productRepository,
      UserPreferences preferences) {
    return new SendBuyInfoToBatchUseCase(billingManager, productRepository, preferences);
  }
}
