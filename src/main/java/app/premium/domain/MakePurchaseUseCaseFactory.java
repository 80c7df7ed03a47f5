/*
 * Builds MakePurchaseUseCase from nine dependencies: a billing manager, user preferences, two
 * product repositories, a cache service, a BatchCheckoutTracker, an ApiService, an analytics
 * tracker and a Context. Each is held as a Provider and resolved once per get(), in the
 * constructor's order, before newInstance calls the constructor. The factory keeps no built
 * instance, so every get() repeats all nine lookups.
 */
package app.premium.domain;

import android.content.Context;

import app.analytics3.AnalyticsTracker;
import app.analytics4.CacheService;
import app.premium.billing.BillingManager;
import app.repository.ProductRepository;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;
import dagger.internal.Factory;

import app.service2.ApiService;

public final class MakePurchaseUseCaseFactory implements Factory<MakePurchaseUseCase> {
  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<UserPreferences> preferencesProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  /**
   * Has the same type as productRepositoryProvider, and only position tells the two apart, so they
   * must not be swapped in the constructor, create or newInstance.
   */
  private final Provider<ProductRepository> secondProductRepositoryProvider;

  private final Provider<CacheService> cacheProvider;

  /**
   * Supplies the BatchCheckoutTracker, a type ContextFactory can build from a Context, and it is
   * passed sixth, after the cache.
   */
  private final Provider<BatchCheckoutTracker> handlerProvider;

  /**
   * Supplies the ApiService for the seventh constructor slot, between the checkout tracker and the
   * analytics tracker.
   */
  private final Provider<ApiService> loggerProvider;

  private final Provider<AnalyticsTracker> analyticsProvider;

  private final Provider<Context> contextProvider;

  public MakePurchaseUseCaseFactory(Provider<BillingManager> billingManagerProvider,
      Provider<UserPreferences> preferencesProvider, Provider<ProductRepository> productRepositoryProvider,
      Provider<ProductRepository> secondProductRepositoryProvider, Provider<CacheService> cacheProvider,
      Provider<BatchCheckoutTracker> handlerProvider, Provider<ApiService> loggerProvider,
      Provider<AnalyticsTracker> analyticsProvider, Provider<Context> contextProvider) {
    this.billingManagerProvider = billingManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.secondProductRepositoryProvider = secondProductRepositoryProvider;
    this.cacheProvider = cacheProvider;
    this.handlerProvider = handlerProvider;
    this.loggerProvider = loggerProvider;
    this.analyticsProvider = analyticsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MakePurchaseUseCase get() {
    // All nine providers are called left to right before the constructor runs. If one throws, the
    // providers after it are not called and no use case is created.
    return newInstance(billingManagerProvider.get(), preferencesProvider.get(), productRepositoryProvider.get(), secondProductRepositoryProvider.get(), cacheProvider.get(), handlerProvider.get(), loggerProvider.get(), analyticsProvider.get(), contextProvider.get());
  }

  public static MakePurchaseUseCaseFactory create(Provider<BillingManager> billingManagerProvider,
      Provider<UserPreferences> preferencesProvider, Provider<ProductRepository> productRepositoryProvider,
      Provider<ProductRepository> secondProductRepositoryProvider, Provider<CacheService> cacheProvider,
      Provider<BatchCheckoutTracker> handlerProvider, Provider<ApiService> loggerProvider,
      Provider<AnalyticsTracker> analyticsProvider, Provider<Context> contextProvider) {
    return new MakePurchaseUseCaseFactory(billingManagerProvider, preferencesProvider, productRepositoryProvider, secondProductRepositoryProvider, cacheProvider, handlerProvider, loggerProvider, analyticsProvider, contextProvider);
  }

  /**
   * Serves callers that already hold all nine values, and its parameter order must stay in step
   * with MakePurchaseUseCase's constructor and with get().
   */
  public static MakePurchaseUseCase newInstance(BillingManager billingManager, UserPreferences preferences,
      ProductRepository productRepository, ProductRepository secondProductRepository, CacheService cache,
      BatchCheckoutTracker handler, ApiService logger, AnalyticsTracker analytics, Context context) {
    return new MakePurchaseUseCase(billingManager, preferences, productRepository, secondProductRepository, cache, handler, logger, analytics, context);
  }
}
