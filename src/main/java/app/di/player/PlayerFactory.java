/*
 * Builds SubscriptionsViewModel objects for dependency injection from a cloud subscription source,
 * a cache subscription source and an analytics tracker. The constructor and create() only store
 * the three providers; get() resolves them and forwards the results to newInstance and then to the
 * view model constructor, so each get() yields a new view model.
 */
package app.di.player;

import app.analytics3.AnalyticsTracker;
import app.inject.subscription.CacheSubscriptionSource;
import app.inject.subscription.CloudSubscriptionSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerFactory implements Factory {
  private final Provider<CloudSubscriptionSource> cloudSourceProvider;

  private final Provider<CacheSubscriptionSource> cacheSourceProvider;

  private final Provider<AnalyticsTracker> analyticsProvider;

  public PlayerFactory(Provider<CloudSubscriptionSource> cloudSourceProvider,
      Provider<CacheSubscriptionSource> cacheSourceProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    this.cloudSourceProvider = cloudSourceProvider;
    this.cacheSourceProvider = cacheSourceProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public SubscriptionsViewModel get() {
    // Order matters: cloud source first, cache source second, tracker third, matching the
    // constructor's parameter list.
    return newInstance(cloudSourceProvider.get(), cacheSourceProvider.get(), analyticsProvider.get());
  }

  public static PlayerFactory create(Provider<CloudSubscriptionSource> cloudSourceProvider,
      Provider<CacheSubscriptionSource> cacheSourceProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    return new PlayerFactory(cloudSourceProvider, cacheSourceProvider, analyticsProvider);
  }

  public static SubscriptionsViewModel newInstance(CloudSubscriptionSource cloudSource,
      CacheSubscriptionSource cacheSource, AnalyticsTracker analyticsTracker) {
    return new SubscriptionsViewModel(cloudSource, cacheSource, analyticsTracker);
  }
}
