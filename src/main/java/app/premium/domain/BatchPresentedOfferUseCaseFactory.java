/*
 * Builds BatchPresentedOfferUseCase from a ProductRepository, a ScreenCache and an Android
 * Context, each obtained from its provider when get() runs. newInstance is the only place that
 * calls the use case's constructor, and both get() and any direct caller go through it.
 */
package app.premium.domain;

import android.content.Context;

import app.analytics4.ScreenCache;
import app.repository.ProductRepository;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class BatchPresentedOfferUseCaseFactory implements Factory<BatchPresentedOfferUseCase> {
  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<ScreenCache> screenCacheProvider;

  /**
   * Which Context this yields is decided by whoever supplies the provider, not by this factory.
   */
  private final Provider<Context> contextProvider;

  public BatchPresentedOfferUseCaseFactory(Provider<ProductRepository> productRepositoryProvider,
      Provider<ScreenCache> screenCacheProvider, Provider<Context> contextProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
    this.screenCacheProvider = screenCacheProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public BatchPresentedOfferUseCase get() {
    // Providers run in declaration order: repository, then screen cache, then context.
    return newInstance(productRepositoryProvider.get(), screenCacheProvider.get(), contextProvider.get());
  }

  public static BatchPresentedOfferUseCaseFactory create(Provider<ProductRepository> productRepositoryProvider,
      Provider<ScreenCache> screenCacheProvider, Provider<Context> contextProvider) {
    return new BatchPresentedOfferUseCaseFactory(productRepositoryProvider, screenCacheProvider, contextProvider);
  }

  public static BatchPresentedOfferUseCase newInstance(ProductRepository productRepository, ScreenCache screenCache,
      Context context) {
    return new BatchPresentedOfferUseCase(productRepository, screenCache, context);
  }
}
