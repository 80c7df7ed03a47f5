/*
 * Builds SendCheckoutFinishFirebaseEventUseCase from a ProductRepository and an AnalyticsTracker,
 * reaching both through providers only when get() is called. Like AttributionUseCaseFactory it
 * takes the repository first and the tracker second, but it produces a different use case.
 */
package app.premium.domain;

import app.analytics3.AnalyticsTracker;
import app.repository.ProductRepository;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class SendCheckoutFinishFirebaseEventUseCaseFactory implements Factory<SendCheckoutFinishFirebaseEventUseCase> {
  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public SendCheckoutFinishFirebaseEventUseCaseFactory(Provider<ProductRepository> productRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public SendCheckoutFinishFirebaseEventUseCase get() {
    // Both providers are asked once per call, the repository before the tracker.
    return newInstance(productRepositoryProvider.get(), analyticsTrackerProvider.get());
  }

  public static SendCheckoutFinishFirebaseEventUseCaseFactory create(Provider<ProductRepository> productRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new SendCheckoutFinishFirebaseEventUseCaseFactory(productRepositoryProvider, analyticsTrackerProvider);
  }

  /**
   * Forwards its two arguments unchanged to the use case's constructor, and get() relies on it for
   * the actual construction.
   */
  public static SendCheckoutFinishFirebaseEventUseCase newInstance(ProductRepository productRepository,
      AnalyticsTracker analyticsTracker) {
    return new SendCheckoutFinishFirebaseEventUseCase(productRepository, analyticsTracker);
  }
}
