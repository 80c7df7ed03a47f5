/*
 * Builds AdjustSubscriptionUseCase around one ProductRepository, which is fetched from the stored
 * provider on every get() rather than once at construction.
 */
package app.premium.domain;

import app.repository.ProductRepository;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class AdjustSubscriptionUseCaseFactory implements Factory<AdjustSubscriptionUseCase> {
  private final Provider<ProductRepository> productRepositoryProvider;

  public AdjustSubscriptionUseCaseFactory(Provider<ProductRepository> productRepositoryProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
  }

  @Override
  public AdjustSubscriptionUseCase get() {
    return newInstance(productRepositoryProvider.get());
  }

  public static AdjustSubscriptionUseCaseFactory create(Provider<ProductRepository> productRepositoryProvider) {
    return new AdjustSubscriptionUseCaseFactory(productRepositoryProvider);
  }

  /**
   * Bypasses the provider entirely, and get() is exactly this call applied to
   * productRepositoryProvider.get().
   */
  public static AdjustSubscriptionUseCase newInstance(ProductRepository productRepository) {
    return new AdjustSubscriptionUseCase(productRepository);
  }
}
