/*
 * Builds GetOnboardingProductListUseCase from a BillingManager and two ProductRepository
 * providers, resolving all three on each get(). The two repositories share a type, so the compiler
 * cannot tell them apart. Their position in the constructor, create and newInstance is the only
 * thing that keeps each one in its slot.
 */
package app.premium.domain;

import app.premium.billing.BillingManager;
import app.repository.ProductRepository;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class GetOnboardingProductListUseCaseFactory implements Factory<GetOnboardingProductListUseCase> {
  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  /**
   * Has the same type as productRepositoryProvider and must always be passed third, after the
   * first repository.
   */
  private final Provider<ProductRepository> secondProductRepositoryProvider;

  public GetOnboardingProductListUseCaseFactory(Provider<BillingManager> billingManagerProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<ProductRepository> secondProductRepositoryProvider) {
    this.billingManagerProvider = billingManagerProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.secondProductRepositoryProvider = secondProductRepositoryProvider;
  }

  @Override
  public GetOnboardingProductListUseCase get() {
    // The first repository provider is called before the second, matching the constructor's order.
    return newInstance(billingManagerProvider.get(), productRepositoryProvider.get(), secondProductRepositoryProvider.get());
  }

  public static GetOnboardingProductListUseCaseFactory create(Provider<BillingManager> billingManagerProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<ProductRepository> secondProductRepositoryProvider) {
    return new GetOnboardingProductListUseCaseFactory(billingManagerProvider, productRepositoryProvider, secondProductRepositoryProvider);
  }

  public static GetOnboardingProductListUseCase newInstance(BillingManager billingManager,
      ProductRepository productRepository, ProductRepository secondProductRepository) {
    return new GetOnboardingProductListUseCase(billingManager, productRepository, secondProductRepository);
  }
}
