/*
 * Supplies an IxriDorRepository by handing the IxriDorCloudDataSource from its provider to the
 * module each time get runs.
 */
package app.di2;

import app.ixridor.domain.IxriDorRepository;
import app.belranex.IxriDorCloudDataSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Exposes IxriDorCloudDataSource as IxriDorRepository through
 * bindIxriDorCloudDataSource.
 */
public final class RepositoryFactory implements Factory<IxriDorRepository> {
  private final AppModule module;

  /**
   * The cloud source is not requested until get is called.
   */
  private final Provider<IxriDorCloudDataSource> cloudProvider;

  public RepositoryFactory(AppModule module,
      Provider<IxriDorCloudDataSource> cloudProvider) {
    this.module = module;
    this.cloudProvider = cloudProvider;
  }

  @Override
  public IxriDorRepository get() {
    return provideRepository(module, cloudProvider.get());
  }

  public static RepositoryFactory create(AppModule module,
      Provider<IxriDorCloudDataSource> cloudProvider) {
    return new RepositoryFactory(module, cloudProvider);
  }

  /**
   * The module method called here is bindIxriDorDataSource, and its result must be non-null or
   * checkNotNullFromProvides throws NullPointerException.
   */
  public static IxriDorRepository provideRepository(AppModule instance,
      IxriDorCloudDataSource cloud) {
    return Preconditions.checkNotNullFromProvides(instance.bindIxriDorDataSource(cloud));
  }
}
