package app.premium.domain;

import android.content.Context;

import app.analytics4.ScreenCache;
import app.repository.ProductRepository;
import app.provider.DependencyProvider;
import dagger.internal.Factory;

/**
 * Builds BatchPresentedOfferUseCase. The repository, screen cache and Context are fetched per
 * get(), so the factory itself holds no instances.
 */
public final class BatchPresentedOfferUseCaseFactory implements Factory<BatchPresentedOfferUseCase> {
  private final DependencyProvider<ProductRepository> productRepositoryProvider;

  private final DependencyProvider<ScreenCache> screenCacheProvider;

  private final DependencyProvider<Context> contextProvider;

  public BatchPresentedOfferUseCaseFactory(DependencyProvider<ProductRepository> productRepositoryProvider,
      DependencyProvider<ScreenCache> screenCacheProvider, DependencyProvider<Context> contextProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
    this.screenCacheProvider = screenCacheProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public BatchPresentedOfferUseCase get() {
    // The order must track the constructor: repository, screen cache, context. A provider that
    // throws stops the call before later providers run.
    return newInstance(productRepositoryProvider.get(), screenCacheProvider.get(), contextProvider.get());
  }

  public static BatchPresentedOfferUseCaseFactory create(DependencyProvider<ProductRepository> productRepositoryProvider,
      DependencyProvider<ScreenCache> screenCacheProvider, DependencyProvider<Context> contextProvider) {
    return new BatchPresentedOfferUseCaseFactory(productRepositoryProvider, screenCacheProvider, contextProvider);
  }

  public static BatchPresentedOfferUseCase newInstance(ProductRepository productRepository, ScreenCache screenCache,
      Context context) {
    return new BatchPresentedOfferUseCase(productRepository, screenCache, context);
  }
}
