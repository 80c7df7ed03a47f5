package app.di.subscription;

import com.galtetro.app.data.subscription.api.AddSubscriptionService;
import com.galtetro.app.data.subscription.api.SaveExternalFeedService;
import com.galtetro.core.user.UserPreferences;

import app.data.podcast.PodcastRepository;
import app.subscription2.SubscriptionCacheRepository;
import app.subscription2.SubscriptionRemoteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds this package's SubscriptionRepository. The app.subscription.SubscriptionRepository it
 * takes as a dependency is a different type, so that one is written with its full name.
 */
public final class SubscriptionFactory implements Factory {
  /**
   * Providers map to newInstance parameters by position: playerProvider gives cloudDataSource,
   * subscriptionProvider gives cacheDataSource, feedProvider gives subscriptionRepository, and
   * episodeProvider gives podcastRepository.
   */
  private final Provider<SubscriptionRemoteRepository> playerProvider;

  private final Provider<SubscriptionCacheRepository> subscriptionProvider;

  private final Provider<AddSubscriptionService> addSubscriptionServiceProvider;

  private final Provider<app.subscription.SubscriptionRepository> feedProvider;

  private final Provider<UserPreferences> preferencesProvider;

  private final Provider<PodcastRepository> episodeProvider;

  private final Provider<SaveExternalFeedService> saveExternalFeedServiceProvider;

  public SubscriptionFactory(Provider<SubscriptionRemoteRepository> playerProvider,
      Provider<SubscriptionCacheRepository> subscriptionProvider,
      Provider<AddSubscriptionService> addSubscriptionServiceProvider,
      Provider<app.subscription.SubscriptionRepository> feedProvider,
      Provider<UserPreferences> preferencesProvider, Provider<PodcastRepository> episodeProvider,
      Provider<SaveExternalFeedService> saveExternalFeedServiceProvider) {
    this.playerProvider = playerProvider;
    this.subscriptionProvider = subscriptionProvider;
    this.addSubscriptionServiceProvider = addSubscriptionServiceProvider;
    this.feedProvider = feedProvider;
    this.preferencesProvider = preferencesProvider;
    this.episodeProvider = episodeProvider;
    this.saveExternalFeedServiceProvider = saveExternalFeedServiceProvider;
  }

  @Override
  public SubscriptionRepository get() {
    // All seven providers are queried on every call, so each get() returns a new repository built
    // from freshly fetched dependencies.
    return newInstance(playerProvider.get(), subscriptionProvider.get(), addSubscriptionServiceProvider.get(), feedProvider.get(), preferencesProvider.get(), episodeProvider.get(), saveExternalFeedServiceProvider.get());
  }

  public static SubscriptionFactory create(Provider<SubscriptionRemoteRepository> playerProvider,
      Provider<SubscriptionCacheRepository> subscriptionProvider,
      Provider<AddSubscriptionService> addSubscriptionServiceProvider,
      Provider<app.subscription.SubscriptionRepository> feedProvider,
      Provider<UserPreferences> preferencesProvider, Provider<PodcastRepository> episodeProvider,
      Provider<SaveExternalFeedService> saveExternalFeedServiceProvider) {
    return new SubscriptionFactory(playerProvider, subscriptionProvider, addSubscriptionServiceProvider, feedProvider, preferencesProvider, episodeProvider, saveExternalFeedServiceProvider);
  }

  /**
   * Callable directly with already-built dependencies, bypassing the providers; the argument order
   * matches the SubscriptionRepository constructor.
   */
  public static SubscriptionRepository newInstance(
      SubscriptionRemoteRepository cloudDataSource,
      SubscriptionCacheRepository cacheDataSource,
      AddSubscriptionService addSubscriptionService,
      app.subscription.SubscriptionRepository subscriptionRepository,
      UserPreferences preferences,
      PodcastRepository podcastRepository,
      SaveExternalFeedService saveExternalFeedService) {
    return new SubscriptionRepository(cloudDataSource, cacheDataSource, addSubscriptionService, subscriptionRepository, preferences, podcastRepository, saveExternalFeedService);
  }
}
