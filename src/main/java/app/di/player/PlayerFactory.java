package app.di.player;

import app.analytics3.AnalyticsTracker;
import app.inject.subscription.CacheSubscriptionSource;
import app.inject.subscription.CloudSubscriptionSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerFactory implements Factory {
  /**
   * playerProvider supplies the cloud source and settingsProvider the cache source; newInstance
   * takes them in that order.
   */
  private final Provider<CloudSubscriptionSource> playerProvider;

  private final Provider<CacheSubscriptionSource> settingsProvider;

  private final Provider<AnalyticsTracker> analyticsProvider;

  public PlayerFactory(Provider<CloudSubscriptionSource> playerProvider,
      Provider<CacheSubscriptionSource> settingsProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    this.playerProvider = playerProvider;
    this.settingsProvider = settingsProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Each call resolves all three providers and returns a new SubscriptionsViewModel; no instance
   * is reused.
   */
  @Override
  public SubscriptionsViewModel get() {
    return newInstance(playerProvider.get(), settingsProvider.get(), analyticsProvider.get());
  }

  public static PlayerFactory create(Provider<CloudSubscriptionSource> playerProvider,
      Provider<CacheSubscriptionSource> settingsProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    return new PlayerFactory(playerProvider, settingsProvider, analyticsProvider);
  }

  /**
   * Can be called directly with already-resolved sources.
   */
  public static SubscriptionsViewModel newInstance(CloudSubscriptionSource cloudSource,
      CacheSubscriptionSource cacheSource, AnalyticsTracker analyticsTracker) {
    return new SubscriptionsViewModel(cloudSource, cacheSource, analyticsTracker);
  }
}
