/*
 * Supplies PodcastRepository instances built from five dependencies: a PodcastService, a
 * SubscriptionsService, a SubscriptionRepository, a FeaturedRecommendRepository and a
 * UserPreferences. Each is held as a Provider, so nothing is resolved when create or the
 * constructor builds the factory. Resolution happens on every get call, which then delegates to
 * newInstance for the single constructor call.
 */
package app.data.podcast;

import app.di.injectors.FeaturedRecommendRepository;
import app.subscription.SubscriptionRepository;

import com.galtetro.app.data.podcast.api.PodcastService;
import com.galtetro.app.data.subscription.api.SubscriptionsService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PodcastServiceFactory implements Factory<PodcastRepository> {
  private final Provider<PodcastService> podcastService;

  private final Provider<SubscriptionsService> subscriptionsService;

  private final Provider<SubscriptionRepository> subscriptionRepository;

  private final Provider<FeaturedRecommendRepository> featuredRecommendRepository;

  private final Provider<UserPreferences> userPreferences;

  public PodcastServiceFactory(Provider<PodcastService> podcastService,
      Provider<SubscriptionsService> subscriptionsService,
      Provider<SubscriptionRepository> subscriptionRepository,
      Provider<FeaturedRecommendRepository> featuredRecommendRepository,
      Provider<UserPreferences> userPreferences) {
    this.podcastService = podcastService;
    this.subscriptionsService = subscriptionsService;
    this.subscriptionRepository = subscriptionRepository;
    this.featuredRecommendRepository = featuredRecommendRepository;
    this.userPreferences = userPreferences;
  }

  public static PodcastServiceFactory create(Provider<PodcastService> podcastService,
      Provider<SubscriptionsService> subscriptionsService,
      Provider<SubscriptionRepository> subscriptionRepository,
      Provider<FeaturedRecommendRepository> featuredRecommendRepository,
      Provider<UserPreferences> userPreferences) {
    return new PodcastServiceFactory(podcastService, subscriptionsService, subscriptionRepository, featuredRecommendRepository, userPreferences);
  }

  /**
   * All five arguments reach the constructor positionally, in the same order as the parameters.
   * Adding or reordering a dependency means changing the constructor, create, newInstance and get
   * together. Because all five types differ, a misordered argument fails to compile rather than
   * passing the wrong object.
   */
  public static PodcastRepository newInstance(PodcastService podcastService,
      SubscriptionsService subscriptionsService, SubscriptionRepository subscriptionRepository,
      FeaturedRecommendRepository featuredRecommendRepository, UserPreferences userPreferences) {
    return new PodcastRepository(podcastService, subscriptionsService, subscriptionRepository, featuredRecommendRepository, userPreferences);
  }

  @Override
  public PodcastRepository get() {
    // Java evaluates the arguments left to right, starting with the podcast service. If one
    // provider throws, the later ones are not resolved and no repository is built.
    return newInstance(podcastService.get(), subscriptionsService.get(), subscriptionRepository.get(), featuredRecommendRepository.get(), userPreferences.get());
  }
}
