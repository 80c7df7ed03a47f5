/*
 * Builds RefreshPodcastsUseCase objects from a Context plus two SubscriptionRepository instances,
 * cloud and disk. get resolves all three providers on each call and forwards the results through
 * newInstance to the constructor.
 */
package app.usecase;

import android.content.Context;

import app.context.inject.SubscriptionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * cloud and disk share the type SubscriptionRepository, so the compiler cannot catch them being
 * swapped. Keep the order context, cloud, disk in every call.
 */
public final class ContextServicesFactory implements Factory<RefreshPodcastsUseCase> {
  private final Provider<Context> contextProvider;

  /**
   * Feeds the constructor's second argument; it is a separate provider from diskProvider, so the
   * two repositories may be different objects.
   */
  private final Provider<SubscriptionRepository> cloudProvider;

  private final Provider<SubscriptionRepository> diskProvider;

  public ContextServicesFactory(Provider<Context> contextProvider,
      Provider<SubscriptionRepository> cloudProvider,
      Provider<SubscriptionRepository> diskProvider) {
    this.contextProvider = contextProvider;
    this.cloudProvider = cloudProvider;
    this.diskProvider = diskProvider;
  }

  @Override
  public RefreshPodcastsUseCase get() {
    // Java evaluates these arguments left to right, so each provider is called once per get:
    // context first, then cloud, then disk.
    return newInstance(contextProvider.get(), cloudProvider.get(), diskProvider.get());
  }

  public static ContextServicesFactory create(Provider<Context> contextProvider,
      Provider<SubscriptionRepository> cloudProvider,
      Provider<SubscriptionRepository> diskProvider) {
    return new ContextServicesFactory(contextProvider, cloudProvider, diskProvider);
  }

  public static RefreshPodcastsUseCase newInstance(Context context,
      SubscriptionRepository cloud, SubscriptionRepository disk) {
    return new RefreshPodcastsUseCase(context, cloud, disk);
  }
}
