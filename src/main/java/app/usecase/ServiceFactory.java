/*
 * Builds LoadPodcastsUseCase objects by passing one SubscriptionRepository, fetched from its
 * provider on every get, to the constructor through newInstance.
 */
package app.usecase;

import app.context.inject.SubscriptionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceFactory implements Factory<LoadPodcastsUseCase> {
  /**
   * Holds the app.context.inject SubscriptionRepository type, the same one the other factories in
   * this package use.
   */
  private final Provider<SubscriptionRepository> subscriptionDataSourceProvider;

  public ServiceFactory(Provider<SubscriptionRepository> subscriptionDataSourceProvider) {
    this.subscriptionDataSourceProvider = subscriptionDataSourceProvider;
  }

  @Override
  public LoadPodcastsUseCase get() {
    return newInstance(subscriptionDataSourceProvider.get());
  }

  /**
   * Wraps the provider without calling it.
   */
  public static ServiceFactory create(
      Provider<SubscriptionRepository> subscriptionDataSourceProvider) {
    return new ServiceFactory(subscriptionDataSourceProvider);
  }

  public static LoadPodcastsUseCase newInstance(SubscriptionRepository subscriptionDataSource) {
    return new LoadPodcastsUseCase(subscriptionDataSource);
  }
}
