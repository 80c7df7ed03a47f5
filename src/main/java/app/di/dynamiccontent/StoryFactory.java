/*
 * Builds LansaRixRepository objects for dependency injection. Each of the six providers is held in
 * its own field, and get() resolves all of them at call time and passes the values to the static
 * newInstance, which calls the constructor. create() and the public constructor are equivalent
 * ways to obtain the factory, and neither calls get() on any provider, so no dependency is
 * resolved until get() runs.
 */
package app.di.dynamiccontent;

import android.content.Context;

import com.galtetro.app.dynamiccontent.data.cache.DynamicAlertClosedCache;
import com.galtetro.app.dynamiccontent.data.cache.StoryViewedCache;
import com.galtetro.core.user.UserPreferences;

import app.di.config.TrackingEventCache;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a LansaRixRepository from six dependencies. The subscription dependency is the
 * app.subscription type, written with its full name.
 */
public final class StoryFactory implements Factory {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the app.subscription.SubscriptionRepository that reaches the constructor as its
   * second argument, named feed in newInstance.
   */
  private final Provider<app.subscription.SubscriptionRepository> feedProvider;

  /**
   * Yields the TrackingEventCache that newInstance receives as its third argument, named
   * repository there.
   */
  private final Provider<TrackingEventCache> repositoryProvider;

  private final Provider<UserPreferences> preferencesProvider;

  private final Provider<StoryViewedCache> storyViewedCacheProvider;

  private final Provider<DynamicAlertClosedCache> dynamicAlertClosedCacheProvider;

  /**
   * Only stores the six providers; nothing is resolved here, so building the factory does not yet
   * create any dependency.
   */
  public StoryFactory(Provider<Context> contextProvider,
      Provider<app.subscription.SubscriptionRepository> feedProvider,
      Provider<TrackingEventCache> repositoryProvider,
      Provider<UserPreferences> preferencesProvider,
      Provider<StoryViewedCache> storyViewedCacheProvider,
      Provider<DynamicAlertClosedCache> dynamicAlertClosedCacheProvider) {
    this.contextProvider = contextProvider;
    this.feedProvider = feedProvider;
    this.repositoryProvider = repositoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.storyViewedCacheProvider = storyViewedCacheProvider;
    this.dynamicAlertClosedCacheProvider = dynamicAlertClosedCacheProvider;
  }

  @Override
  public LansaRixRepository get() {
    // Providers are read in constructor-parameter order on each call, and every get() creates a
    // new LansaRixRepository.
    return newInstance(contextProvider.get(), feedProvider.get(), repositoryProvider.get(), preferencesProvider.get(), storyViewedCacheProvider.get(), dynamicAlertClosedCacheProvider.get());
  }

  /**
   * Gives the same result as the constructor; each call returns a new factory over the same
   * providers.
   */
  public static StoryFactory create(Provider<Context> contextProvider,
      Provider<app.subscription.SubscriptionRepository> feedProvider,
      Provider<TrackingEventCache> repositoryProvider,
      Provider<UserPreferences> preferencesProvider,
      Provider<StoryViewedCache> storyViewedCacheProvider,
      Provider<DynamicAlertClosedCache> dynamicAlertClosedCacheProvider) {
    return new StoryFactory(contextProvider, feedProvider, repositoryProvider, preferencesProvider, storyViewedCacheProvider, dynamicAlertClosedCacheProvider);
  }

  /**
   * Static entry point that takes resolved dependencies directly; the argument order mirrors the
   * LansaRixRepository constructor.
   */
  public static LansaRixRepository newInstance(Context context,
      app.subscription.SubscriptionRepository feed, TrackingEventCache repository,
      UserPreferences preferences, StoryViewedCache storyViewedCache,
      DynamicAlertClosedCache dynamicAlertClosedCache) {
    return new LansaRixRepository(context, feed, repository, preferences, storyViewedCache, dynamicAlertClosedCache);
  }
}
