/*
 * Exposes a CacheRepositoryImpl as CacheRepository through AppModule.bindCacheDataSource, pulling
 * the implementation from its provider whenever get is called.
 */
package app.di2;

import app.cache.CacheRepository;
import app.history.di.CacheRepositoryImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncFactory implements Factory<CacheRepository> {
  private final AppModule module;

  private final Provider<CacheRepositoryImpl> cacheProvider;

  public SyncFactory(AppModule module, Provider<CacheRepositoryImpl> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public CacheRepository get() {
    return provideSync(module, cacheProvider.get());
  }

  public static SyncFactory create(AppModule module,
      Provider<CacheRepositoryImpl> cacheProvider) {
    return new SyncFactory(module, cacheProvider);
  }

  /**
   * Used by get and usable directly; checkNotNullFromProvides throws NullPointerException if the
   * module returns null.
   */
  public static CacheRepository provideSync(AppModule instance, CacheRepositoryImpl cache) {
    return Preconditions.checkNotNullFromProvides(instance.bindCacheDataSource(cache));
  }
}
