/*
 * Builds PresentOfferUseCase from a ProductRepository, an AnalyticsTracker, a PresentOfferEvent,
 * an ApiService and a Context. All five are reached through providers stored at construction and
 * resolved on each get(), which forwards them to newInstance in constructor order.
 * PresentOfferEvent is also the type ClearCacheUseCaseFactory consumes.
 */
package app.premium.domain;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import app.analytics4.PresentOfferEvent;
import app.repository.ProductRepository;
import javax.inject.Provider;
import dagger.internal.Factory;

import app.service2.ApiService;

public final class PresentOfferUseCaseFactory implements Factory<PresentOfferUseCase> {
  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  /**
   * Supplies the PresentOfferEvent, which is third in every argument list here.
   */
  private final Provider<PresentOfferEvent> remoteProvider;

  /**
   * Supplies the ApiService, which is fourth, just before the Context.
   */
  private final Provider<ApiService> loggerProvider;

  private final Provider<Context> contextProvider;

  public PresentOfferUseCaseFactory(Provider<ProductRepository> productRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<PresentOfferEvent> remoteProvider,
      Provider<ApiService> loggerProvider, Provider<Context> contextProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.remoteProvider = remoteProvider;
    this.loggerProvider = loggerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PresentOfferUseCase get() {
    // Makes five provider calls, evaluated left to right, and an exception in one stops the rest
    // so no PresentOfferUseCase is built.
    return newInstance(productRepositoryProvider.get(), analyticsTrackerProvider.get(), remoteProvider.get(), loggerProvider.get(), contextProvider.get());
  }

  public static PresentOfferUseCaseFactory create(Provider<ProductRepository> productRepositoryProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<PresentOfferEvent> remoteProvider,
      Provider<ApiService> loggerProvider, Provider<Context> contextProvider) {
    return new PresentOfferUseCaseFactory(productRepositoryProvider, analyticsTrackerProvider, remoteProvider, loggerProvider, contextProvider);
  }

  /**
   * Must list its parameters in the same order as the constructor it calls.
   */
  public static PresentOfferUseCase newInstance(ProductRepository productRepository, AnalyticsTracker analyticsTracker,
      PresentOfferEvent remote, ApiService logger, Context context) {
    return new PresentOfferUseCase(productRepository, analyticsTracker, remote, logger, context);
  }
}
