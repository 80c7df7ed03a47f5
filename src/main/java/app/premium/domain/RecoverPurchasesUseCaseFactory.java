/*
 * Produces RecoverUserPurchasesUseCase, whose only dependency is a ProductRepository, through the
 * same provider, create and newInstance arrangement as the other factories here.
 */
package app.premium.domain;

import app.repository.ProductRepository;
import javax.inject.Provider;
import dagger.internal.Factory;

/**
 * Each get() wraps the repository the provider returns at that moment in a new
 * RecoverUserPurchasesUseCase. Nothing is cached.
 */
public final class RecoverPurchasesUseCaseFactory implements Factory<RecoverUserPurchasesUseCase> {
  private final Provider<ProductRepository> productRepositoryProvider;

  /**
   * Stores the provider without calling it, so a provider that fails does so only when get() is
   * first used.
   */
  public RecoverPurchasesUseCaseFactory(Provider<ProductRepository> productRepositoryProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
  }

  @Override
  public RecoverUserPurchasesUseCase get() {
    return newInstance(productRepositoryProvider.get());
  }

  public static RecoverPurchasesUseCaseFactory create(Provider<ProductRepository> productRepositoryProvider) {
    return new RecoverPurchasesUseCaseFactory(productRepositoryProvider);
  }

  /**
   * Works without any provider, for callers that already hold a repository.
   */
  public static RecoverUserPurchasesUseCase newInstance(ProductRepository productRepository) {
    return new RecoverUserPurchasesUseCase(productRepository);
  }
}
