package app.premium.domain;

import app.repository.ProductRepository;
import javax.inject.Provider;
import dagger.internal.Factory;

/**
 * Each get() wraps the repository the provider returns at that moment in a new
 * RecoverPurchasesUseCase. Nothing is cached.
 */
public final class RecoverPurchasesUseCaseFactory implements Factory<RecoverPurchasesUseCase> {
  private final Provider<ProductRepository> productRepositoryProvider;

  public RecoverPurchasesUseCaseFactory(Provider<ProductRepository> productRepositoryProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
  }

  @Override
  public RecoverPurchasesUseCase get() {
    return newInstance(productRepositoryProvider.get());
  }

  public static RecoverPurchasesUseCaseFactory create(Provider<ProductRepository> productRepositoryProvider) {
    return new RecoverPurchasesUseCaseFactory(productRepositoryProvider);
  }

  /**
   * Passing null is not rejected here.
   */
  public static RecoverPurchasesUseCase newInstance(ProductRepository productRepository) {
    return new RecoverPurchasesUseCase(productRepository);
  }
}
