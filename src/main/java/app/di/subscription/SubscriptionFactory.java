/*
 * Builds SubscriptionRepository objects of this package for dependency injection from seven
 * providers: remote and cache subscription sources, an add-subscription service, a second
 * repository of type app.subscription.SubscriptionRepository, user preferences, a podcast
 * repository and a service for saving external feeds. The constructor and create() only store the
 * providers. get() resolves each one once, in field order, and passes the values to newInstance,
 * which calls the constructor, so every get() gives a new repository.
 */
package app.di.subscription;

import com.galtetro.app.data.subscription.api.AddSubscriptionService;
import com.galtetro.app.data.subscription.api.SaveExternalFeedService;
import com.galtetro.core.user.UserPreferences;

import app.data.podcast.PodcastRepository;
import app.subscription2.SubscriptionCacheRepository;
import app.subscription2.SubscriptionRemoteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionFactory implements Factory {
  private final Provider<SubscriptionRemoteRepository> cloudDataSourceProvider;

  private final Provider<SubscriptionCacheRepository> cacheDataSourceProvider;

  private final Provider<AddSubscriptionService> addSubscriptionServiceProvider;

  /**
   * The full name is needed because the unqualified SubscriptionRepository in this file is this
   * package's own type, the one this factory produces.
   */
  private final Provider<app.subscription.SubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<UserPreferences> preferencesProvider;

  private final Provider<PodcastRepository> podcastRepositoryProvider;

  private final Provider<SaveExternalFeedService> saveExternalFeedServiceProvider;

  public SubscriptionFactory(Provider<SubscriptionRemoteRepository> cloudDataSourceProvider,
      Provider<SubscriptionCacheRepository> cacheDataSourceProvider,
      Provider<AddSubscriptionService> addSubscriptionServiceProvider,
      Provider<app.subscription.SubscriptionRepository> subscriptionRepositoryProvider,
      Provider<UserPreferences> preferencesProvider, Provider<PodcastRepository> podcastRepositoryProvider,
      Provider<SaveExternalFeedService> saveExternalFeedServiceProvider) {
    this.cloudDataSourceProvider = cloudDataSourceProvider;
    this.cacheDataSourceProvider = cacheDataSourceProvider;
    this.addSubscriptionServiceProvider = addSubscriptionServiceProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.podcastRepositoryProvider = podcastRepositoryProvider;
    this.saveExternalFeedServiceProvider = saveExternalFeedServiceProvider;
  }

  @Override
  public SubscriptionRepository get() {
    // Seven values are resolved per call; a provider that builds fresh objects therefore gives
    // every new repository its own fresh dependency.
    return newInstance(cloudDataSourceProvider.get(), cacheDataSourceProvider.get(), addSubscriptionServiceProvider.get(), subscriptionRepositoryProvider.get(), preferencesProvider.get(), podcastRepositoryProvider.get(), saveExternalFeedServiceProvider.get());
  }

  /**
   * Equivalent to the public constructor; returns a new factory on each call.
   */
  public static SubscriptionFactory create(Provider<SubscriptionRemoteRepository> cloudDataSourceProvider,
      Provider<SubscriptionCacheRepository> cacheDataSourceProvider,
      Provider<AddSubscriptionService> addSubscriptionServiceProvider,
      Provider<app.subscription.SubscriptionRepository> subscriptionRepositoryProvider,
      Provider<UserPreferences> preferencesProvider, Provider<PodcastRepository> podcastRepositoryProvider,
      Provider<SaveExternalFeedService> saveExternalFeedServiceProvider) {
    return new SubscriptionFactory(cloudDataSourceProvider, cacheDataSourceProvider, addSubscriptionServiceProvider, subscriptionRepositoryProvider, preferencesProvider, podcastRepositoryProvider, saveExternalFeedServiceProvider);
  }

  /**
   * Usable directly when every dependency is already resolved; it forwards all seven arguments
   * unchanged and in the same order to the constructor.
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
