/*
 * Builds CancelSubscriptionUseCase objects from a Context and a SubscriptionRepository, both
 * fetched from providers on each get and passed, in that order, to the constructor through
 * newInstance.
 */
package app.usecase;

import android.content.Context;

import app.context.inject.SubscriptionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextServiceFactory implements Factory<CancelSubscriptionUseCase> {
  private final Provider<Context> contextProvider;

  /**
   * This provider yields the app.context.inject SubscriptionRepository type, which is distinct
   * from app.subscription.SubscriptionRepository.
   */
  private final Provider<SubscriptionRepository> subscriptionDataSourceProvider;

  public ContextServiceFactory(Provider<Context> contextProvider,
      Provider<SubscriptionRepository> subscriptionDataSourceProvider) {
    this.contextProvider = contextProvider;
    this.subscriptionDataSourceProvider = subscriptionDataSourceProvider;
  }

  @Override
  public CancelSubscriptionUseCase get() {
    return newInstance(contextProvider.get(), subscriptionDataSourceProvider.get());
  }

  /**
   * Stores the providers only; no dependency is resolved until get.
   */
  public static ContextServiceFactory create(Provider<Context> contextProvider,
      Provider<SubscriptionRepository> subscriptionDataSourceProvider) {
    return new ContextServiceFactory(contextProvider, subscriptionDataSourceProvider);
  }

  public static CancelSubscriptionUseCase newInstance(Context context,
      SubscriptionRepository subscriptionDataSource) {
    return new CancelSubscriptionUseCase(context, subscriptionDataSource);
  }
}
