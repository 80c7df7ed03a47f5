/*
 * Builds GetProductListUseCase from a BillingManager and two ProductRepository instances, each
 * fetched from its provider when get() runs. Swapping the two repository arguments in any call
 * here would still compile, since both have the same type. The order of billing manager, first
 * repository and second repository therefore has to be kept by hand.
 */
package app.premium.domain;

import app.premium.billing.BillingManager;
import app.repository.ProductRepository;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class GetProductListUseCaseFactory implements Factory<GetProductListUseCase> {
  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  /**
   * Holds the second ProductRepository source, which may return the same object as
   * productRepositoryProvider depending on how the providers were built.
   */
  private final Provider<ProductRepository> secondProductRepositoryProvider;

  public GetProductListUseCaseFactory(Provider<BillingManager> billingManagerProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<ProductRepository> secondProductRepositoryProvider) {
    this.billingManagerProvider = billingManagerProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.secondProductRepositoryProvider = secondProductRepositoryProvider;
  }

  @Override
  public GetProductListUseCase get() {
    // Makes three provider calls, evaluated left to right.
    return newInstance(billingManagerProvider.get(), productRepositoryProvider.get(), secondProductRepositoryProvider.get());
  }

  public static GetProductListUseCaseFactory create(Provider<BillingManager> billingManagerProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<ProductRepository> secondProductRepositoryProvider) {
    return new GetProductListUseCaseFactory(billingManagerProvider, productRepositoryProvider, secondProductRepositoryProvider);
  }

  public static GetProductListUseCase newInstance(BillingManager billingManager, ProductRepository productRepository,
      ProductRepository secondProductRepository) {
    return new GetProductListUseCase(billingManager, productRepository, secondProductRepository);
  }
}
