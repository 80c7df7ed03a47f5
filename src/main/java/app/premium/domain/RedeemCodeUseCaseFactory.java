/*
 * Builds RedeemCodeUseCase around a ProductRepository obtained from the stored provider each time
 * get() is called.
 */
package app.premium.domain;

import app.repository.ProductRepository;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class RedeemCodeUseCaseFactory implements Factory<RedeemCodeUseCase> {
  private final Provider<ProductRepository> productRepositoryProvider;

  public RedeemCodeUseCaseFactory(Provider<ProductRepository> productRepositoryProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
  }

  @Override
  public RedeemCodeUseCase get() {
    return newInstance(productRepositoryProvider.get());
  }

  /**
   * Static alternative to the constructor with identical effect, and since it validates nothing, a
   * null provider fails only inside get().
   */
  public static RedeemCodeUseCaseFactory create(Provider<ProductRepository> productRepositoryProvider) {
    return new RedeemCodeUseCaseFactory(productRepositoryProvider);
  }

  public static RedeemCodeUseCase newInstance(ProductRepository productRepository) {
    return new RedeemCodeUseCase(productRepository);
  }
}
