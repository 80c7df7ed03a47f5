/*
 * Exposes a BookBisacCloudDataSource as a BookBisacRepository via
 * AppModule.bindAudiobookCloudSource, with the cloud source resolved from its provider on each get
 * call.
 */
package app.di2;

import app.book.BookBisacRepository;
import app.provider.BookBisacCloudDataSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReporterFactory implements Factory<BookBisacRepository> {
  private final AppModule module;

  private final Provider<BookBisacCloudDataSource> cloudProvider;

  public ReporterFactory(AppModule module, Provider<BookBisacCloudDataSource> cloudProvider) {
    this.module = module;
    this.cloudProvider = cloudProvider;
  }

  @Override
  public BookBisacRepository get() {
    return provideReporter(module, cloudProvider.get());
  }

  public static ReporterFactory create(AppModule module,
      Provider<BookBisacCloudDataSource> cloudProvider) {
    return new ReporterFactory(module, cloudProvider);
  }

  /**
   * ModelBindingFactory yields the same type from the audiobook cache, while this path uses the
   * cloud source; a null module result throws NullPointerException.
   */
  public static BookBisacRepository provideReporter(AppModule instance,
      BookBisacCloudDataSource cloud) {
    return Preconditions.checkNotNullFromProvides(instance.bindAudiobookCloudSource(cloud));
  }
}
