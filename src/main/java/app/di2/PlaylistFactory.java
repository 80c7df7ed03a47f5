/*
 * Exposes a ServiceSubscriptionRepository as SubscriptionRepository through
 * AppModule.bindSubscriptionServiceSource, taking the service instance from its provider each time
 * get runs.
 */
package app.di2;

import app.context.inject.SubscriptionRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PlaylistFactory implements Factory<SubscriptionRepository> {
  private final AppModule module;

  private final Provider<SubscriptionRepository.ServiceSubscriptionRepository> serviceProvider;

  public PlaylistFactory(AppModule module,
      Provider<SubscriptionRepository.ServiceSubscriptionRepository> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public SubscriptionRepository get() {
    return providePlaylist(module, serviceProvider.get());
  }

  public static PlaylistFactory create(AppModule module,
      Provider<SubscriptionRepository.ServiceSubscriptionRepository> serviceProvider) {
    return new PlaylistFactory(module, serviceProvider);
  }

  /**
   * Mirrors PlayerFactory.providePlayer but with the service-backed repository instead of the
   * cache-backed one; a null module result throws NullPointerException.
   */
  public static SubscriptionRepository providePlaylist(AppModule instance,
      SubscriptionRepository.ServiceSubscriptionRepository service) {
    return Preconditions.checkNotNullFromProvides(instance.bindSubscriptionServiceSource(service));
  }
}
