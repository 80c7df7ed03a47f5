package app.premium.domain;

import app.repository.ProductRepository;
import app.provider.DependencyProvider;
import dagger.internal.Factory;

/**
 * Nothing is cached: every get() builds a new AdjustSubscriptionUseCase around whatever
 * ProductRepository the provider returns at that moment.
 */
public final class AdjustSubscriptionUseCaseFactory implements Factory<AdjustSubscriptionUseCase> {
  private final DependencyProvider<ProductRepository> productRepositoryProvider;

  public AdjustSubscriptionUseCaseFactory(DependencyProvider<ProductRepository> productRepositoryProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
  }

  @Override
  public AdjustSubscriptionUseCase get() {
    return newInstance(productRepositoryProvider.get());
  }

  public static AdjustSubscriptionUseCaseFactory create(DependencyProvider<ProductRepository> productRepositoryProvider) {
    return new AdjustSubscriptionUseCaseFactory(productRepositoryProvider);
  }

  /**
   * Passing null is not rejected here.
   */
  public static AdjustSubscriptionUseCase newInstance(ProductRepository productRepository) {
    return new AdjustSubscriptionUseCase(productRepository);
  }
}
