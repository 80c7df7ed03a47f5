package app.di2;

import app.inject.session.LoginCloudDataSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import injection.ResultFetcher;
import javax.inject.Provider;

/**
 * Exposes LoginCloudDataSource as ResultFetcher through bindLoginCloudDataSource.
 */
public final class ImageLoaderFactory implements Factory<ResultFetcher> {
  private final AppModule module;

  private final Provider<LoginCloudDataSource> sessionProvider;

  public ImageLoaderFactory(AppModule module, Provider<LoginCloudDataSource> sessionProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public ResultFetcher get() {
    // The session source is resolved from its provider on every call.
    return provideImageLoader(module, sessionProvider.get());
  }

  public static ImageLoaderFactory create(AppModule module,
      Provider<LoginCloudDataSource> sessionProvider) {
    return new ImageLoaderFactory(module, sessionProvider);
  }

  public static ResultFetcher provideImageLoader(AppModule instance,
      LoginCloudDataSource session) {
    // Null from the binding method throws NullPointerException rather than being injected.
    return Preconditions.checkNotNullFromProvides(instance.bindLoginDataSource(session));
  }
}
