/*
 * Exposes a CacheSubscriptionRepository as SubscriptionRepository via
 * AppModule.bindSubscriptionCacheSource. PlaylistFactory produces the same SubscriptionRepository
 * type from ServiceSubscriptionRepository, while this class covers the cache-backed variant.
 */
package app.di2;

import app.context.inject.SubscriptionRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PlayerFactory implements Factory<SubscriptionRepository> {
  private final AppModule module;

  private final Provider<SubscriptionRepository.CacheSubscriptionRepository> cacheProvider;

  public PlayerFactory(AppModule module,
      Provider<SubscriptionRepository.CacheSubscriptionRepository> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public SubscriptionRepository get() {
    return providePlayer(module, cacheProvider.get());
  }

  public static PlayerFactory create(AppModule module,
      Provider<SubscriptionRepository.CacheSubscriptionRepository> cacheProvider) {
    return new PlayerFactory(module, cacheProvider);
  }

  /**
   * The module's result is returned only if non-null; otherwise NullPointerException is thrown.
   */
  public static SubscriptionRepository providePlayer(AppModule instance,
      SubscriptionRepository.CacheSubscriptionRepository cache) {
    return Preconditions.checkNotNullFromProvides(instance.bindSubscriptionCacheSource(cache));
  }
}
