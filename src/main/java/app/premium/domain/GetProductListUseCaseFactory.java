package app.premium.domain;

import app.premium.billing.BillingManager;
import app.repository.ProductRepository;
import app.provider.DependencyProvider;
import dagger.internal.Factory;

/**
 * Same dependency shape as GetOnboardingProductListUseCaseFactory: a billing manager plus two
 * ProductRepository providers, each resolved per call.
 */
public final class GetProductListUseCaseFactory implements Factory<GetProductListUseCase> {
  private final DependencyProvider<BillingManager> billingManagerProvider;

  private final DependencyProvider<ProductRepository> productRepositoryProvider;

  private final DependencyProvider<ProductRepository> secondProductRepositoryProvider;

  public GetProductListUseCaseFactory(DependencyProvider<BillingManager> billingManagerProvider,
      DependencyProvider<ProductRepository> productRepositoryProvider,
      DependencyProvider<ProductRepository> secondProductRepositoryProvider) {
    this.billingManagerProvider = billingManagerProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.secondProductRepositoryProvider = secondProductRepositoryProvider;
  }

  @Override
  public GetProductListUseCase get() {
    // The second and third arguments are both ProductRepository. Position alone decides which
    // parameter each one fills.
    return newInstance(billingManagerProvider.get(), productRepositoryProvider.get(), secondProductRepositoryProvider.get());
  }

  public static GetProductListUseCaseFactory create(DependencyProvider<BillingManager> billingManagerProvider,
      DependencyProvider<ProductRepository> productRepositoryProvider,
      DependencyProvider<ProductRepository> secondProductRepositoryProvider) {
    return new GetProductListUseCaseFactory(billingManagerProvider, productRepositoryProvider, secondProductRepositoryProvider);
  }

  public static GetProductListUseCase newInstance(BillingManager billingManager, ProductRepository productRepository,
      ProductRepository secondProductRepository) {
    return new GetProductListUseCase(billingManager, productRepository, secondProductRepository);
  }
}
