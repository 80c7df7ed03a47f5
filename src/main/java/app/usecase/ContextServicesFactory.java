package app.usecase;

import android.content.Context;

import app.context.inject.SubscriptionDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * cloud and disk share the type SubscriptionDataSource, so the compiler cannot catch them being
 * swapped. Keep the order context, cloud, disk in every call.
 */
public final class ContextServicesFactory implements Factory<RefreshPodcastsUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<SubscriptionDataSource> cloudProvider;

  private final Provider<SubscriptionDataSource> diskProvider;

  public ContextServicesFactory(Provider<Context> contextProvider,
      Provider<SubscriptionDataSource> cloudProvider,
      Provider<SubscriptionDataSource> diskProvider) {
    this.contextProvider = contextProvider;
    this.cloudProvider = cloudProvider;
    this.diskProvider = diskProvider;
  }

  @Override
  public RefreshPodcastsUseCase get() {
    // Each call builds a new RefreshPodcastsUseCase, querying the providers in the order context,
    // cloud, disk.
    return newInstance(contextProvider.get(), cloudProvider.get(), diskProvider.get());
  }

  public static ContextServicesFactory create(Provider<Context> contextProvider,
      Provider<SubscriptionDataSource> cloudProvider,
      Provider<SubscriptionDataSource> diskProvider) {
    return new ContextServicesFactory(contextProvider, cloudProvider, diskProvider);
  }

  public static RefreshPodcastsUseCase newInstance(Context context,
      SubscriptionDataSource cloud, SubscriptionDataSource disk) {
    return new RefreshPodcastsUseCase(context, cloud, disk);
  }
}
