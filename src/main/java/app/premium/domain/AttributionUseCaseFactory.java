/*
 * Builds AttributionUseCase from a ProductRepository and an AnalyticsTracker, each pulled from its
 * provider inside get(). The factory holds only the two providers and keeps no built instance, so
 * each get() call repeats the construction.
 */
package app.premium.domain;

import app.analytics3.AnalyticsTracker;
import app.repository.ProductRepository;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class AttributionUseCaseFactory implements Factory<AttributionUseCase> {
  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public AttributionUseCaseFactory(Provider<ProductRepository> productRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public AttributionUseCase get() {
    // The repository provider is called before the tracker provider, so if it throws, the tracker
    // provider is never reached.
    return newInstance(productRepositoryProvider.get(), analyticsTrackerProvider.get());
  }

  public static AttributionUseCaseFactory create(Provider<ProductRepository> productRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new AttributionUseCaseFactory(productRepositoryProvider, analyticsTrackerProvider);
  }

  /**
   * Argument order matters here, with the repository first and then the tracker, matching the
   * constructor.
   */
  public static AttributionUseCase newInstance(ProductRepository productRepository, AnalyticsTracker analyticsTracker) {
    return new AttributionUseCase(productRepository, analyticsTracker);
  }
}
