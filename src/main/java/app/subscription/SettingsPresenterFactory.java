/*
 * Builds SubscriptionsSyncRepository objects by constructor injection: get pulls a
 * SubscriptionRepository and a TrackingEventCache from their providers and passes them to the
 * constructor through newInstance.
 */
package app.subscription;

import app.di.config.TrackingEventCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsPresenterFactory implements Factory<SubscriptionsSyncRepository> {
  private final Provider<SubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<TrackingEventCache> trackingEventCacheProvider;

  public SettingsPresenterFactory(
      Provider<SubscriptionRepository> subscriptionRepositoryProvider,
      Provider<TrackingEventCache> trackingEventCacheProvider) {
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.trackingEventCacheProvider = trackingEventCacheProvider;
  }

  @Override
  public SubscriptionsSyncRepository get() {
    // Both providers are asked on every call, so whether the two collaborators are shared across
    // results depends on how those providers were bound.
    return newInstance(subscriptionRepositoryProvider.get(), trackingEventCacheProvider.get());
  }

  public static SettingsPresenterFactory create(
      Provider<SubscriptionRepository> subscriptionRepositoryProvider,
      Provider<TrackingEventCache> trackingEventCacheProvider) {
    return new SettingsPresenterFactory(subscriptionRepositoryProvider, trackingEventCacheProvider);
  }

  /**
   * Usable without the provider wrapper, for example when both dependencies are already at hand.
   */
  public static SubscriptionsSyncRepository newInstance(
      SubscriptionRepository subscriptionRepository, TrackingEventCache trackingEventCache) {
    return new SubscriptionsSyncRepository(subscriptionRepository, trackingEventCache);
  }
}
