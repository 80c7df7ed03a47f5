package app.data.audio;

import app.audio.AudioRepository;
import app.di.config.TrackingEventCache;
import app.subscription.SubscriptionRepository;

import dagger.internal.Factory;

/**
 * Creates HomeDataRepository objects only through the static newInstance. That method passes a
 * SubscriptionRepository, a TrackingEventCache and an AudioRepository to the constructor in that
 * order.
 */
public final class PodcastStoreFactory implements Factory<HomeDataRepository> {
  // Instances are only created through the static newInstance method.
  @Override
  public HomeDataRepository get() {
    throw new UnsupportedOperationException();
  }

  public static HomeDataRepository newInstance(SubscriptionRepository userService,
      TrackingEventCache userPickService, AudioRepository playlistRepository) {
    return new HomeDataRepository(userService, userPickService, playlistRepository);
  }
}
