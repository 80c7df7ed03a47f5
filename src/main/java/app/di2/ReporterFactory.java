package app.di2;

import app.book.BookBisacRepository;
import app.provider.AudiobookCloudDataSource;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Exposes AudiobookCloudDataSource as BookBisacRepository via bindAudiobookCloudDataSource. It has
 * the same result type as ModelBindingFactory.
 */
public final class ReporterFactory implements Factory<BookBisacRepository> {
  private final AppModule module;

  private final Provider<AudiobookCloudDataSource> cloudProvider;

  public ReporterFactory(AppModule module, Provider<AudiobookCloudDataSource> cloudProvider) {
    this.module = module;
    this.cloudProvider = cloudProvider;
  }

  @Override
  public BookBisacRepository get() {
    // The cloud source is resolved from its provider on each call.
    return provideReporter(module, cloudProvider.get());
  }

  public static ReporterFactory create(AppModule module,
      Provider<AudiobookCloudDataSource> cloudProvider) {
    return new ReporterFactory(module, cloudProvider);
  }

  public static BookBisacRepository provideReporter(AppModule instance,
      AudiobookCloudDataSource cloud) {
    // Null from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.bindAudiobookCloudDataSource(cloud));
  }
}
