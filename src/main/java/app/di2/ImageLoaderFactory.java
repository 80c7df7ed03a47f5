/*
 * Supplies a ResultFetcher by passing a LoginCloudDataSource to AppModule.bindLoginDataSource. get
 * forwards the provided data source and the stored module to the static bindLoginDataSource, which
 * callers can also use directly.
 */
package app.di2;

import app.inject.session.LoginCloudDataSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import injection.ResultFetcher;
import javax.inject.Provider;

public final class ImageLoaderFactory implements Factory<ResultFetcher> {
  private final AppModule module;

  private final Provider<LoginCloudDataSource> loginCloudDataSourceProvider;

  public ImageLoaderFactory(AppModule module, Provider<LoginCloudDataSource> loginCloudDataSourceProvider) {
    this.module = module;
    this.loginCloudDataSourceProvider = loginCloudDataSourceProvider;
  }

  @Override
  public ResultFetcher get() {
    // The LoginCloudDataSource is resolved from its provider on every call.
    return bindLoginDataSource(module, loginCloudDataSourceProvider.get());
  }

  public static ImageLoaderFactory create(AppModule module,
      Provider<LoginCloudDataSource> loginCloudDataSourceProvider) {
    return new ImageLoaderFactory(module, loginCloudDataSourceProvider);
  }

  /**
   * Has the same name as the module method it wraps; the module's return value must be non-null or
   * checkNotNullFromProvides throws NullPointerException.
   */
  public static ResultFetcher bindLoginDataSource(AppModule instance,
      LoginCloudDataSource loginCloudDataSource) {
    return Preconditions.checkNotNullFromProvides(instance.bindLoginDataSource(loginCloudDataSource));
  }
}
