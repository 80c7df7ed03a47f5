package app.premium.domain;

import app.analytics3.AnalyticsTracker;
import app.repository.ProductRepository;
import app.provider.DependencyProvider;
import dagger.internal.Factory;

/**
 * Same dependencies as AttributionUseCaseFactory, for a different target type. Both providers are
 * resolved on every get().
 */
public final class SendCheckoutFinishFirebaseEventUseCaseFactory implements Factory<SendCheckoutFinishFirebaseEventUseCase> {
  private final DependencyProvider<ProductRepository> productRepositoryProvider;

  private final DependencyProvider<AnalyticsTracker> analyticsTrackerProvider;

  public SendCheckoutFinishFirebaseEventUseCaseFactory(DependencyProvider<ProductRepository> productRepositoryProvider,
      DependencyProvider<AnalyticsTracker> analyticsTrackerProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public SendCheckoutFinishFirebaseEventUseCase get() {
    // Repository then tracker, as SendCheckoutFinishFirebaseEventUseCase's constructor expects. No
    // instance is reused between calls.
    return newInstance(productRepositoryProvider.get(), analyticsTrackerProvider.get());
  }

  public static SendCheckoutFinishFirebaseEventUseCaseFactory create(DependencyProvider<ProductRepository> productRepositoryProvider,
      DependencyProvider<AnalyticsTracker> analyticsTrackerProvider) {
    return new SendCheckoutFinishFirebaseEventUseCaseFactory(productRepositoryProvider, analyticsTrackerProvider);
  }

  public static SendCheckoutFinishFirebaseEventUseCase newInstance(ProductRepository productRepository,
      AnalyticsTracker analyticsTracker) {
    return new SendCheckoutFinishFirebaseEventUseCase(productRepository, analyticsTracker);
  }
}
