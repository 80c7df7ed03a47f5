/*
 * Exposes an AudiobookCacheRepository as a BookBisacRepository through
 * AppModule.bindAudiobookCacheSource, resolving the cache from its provider on each get call.
 */
package app.di2;

import app.book.BookBisacRepository;
import app.provider.AudiobookCacheRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ModelBindingFactory implements Factory<BookBisacRepository> {
  private final AppModule module;

  private final Provider<AudiobookCacheRepository> cacheProvider;

  public ModelBindingFactory(AppModule module,
      Provider<AudiobookCacheRepository> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public BookBisacRepository get() {
    return provideModelBinding(module, cacheProvider.get());
  }

  public static ModelBindingFactory create(AppModule module,
      Provider<AudiobookCacheRepository> cacheProvider) {
    return new ModelBindingFactory(module, cacheProvider);
  }

  /**
   * ReporterFactory yields the same BookBisacRepository type from a BookBisacCloudDataSource; this
   * path uses the cache. A null module result throws NullPointerException.
   */
  public static BookBisacRepository provideModelBinding(AppModule instance,
      AudiobookCacheRepository cache) {
    return Preconditions.checkNotNullFromProvides(instance.bindAudiobookCacheSource(cache));
  }
}
