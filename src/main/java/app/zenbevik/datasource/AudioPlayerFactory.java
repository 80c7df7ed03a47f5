/*
 * Turns a connectivity checker and a repository into a cloud data source through a factory that
 * stores providers. create and the constructor only keep the providers, newInstance does the
 * construction, and get() joins the two.
 */
package app.zenbevik.datasource;

import app.connectivity.ConnectivityChecker;
import app.zenbevik.data.ZenbevikRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a ZenbevikCloudDataSource from a connectivity checker and a repository; both providers are
 * read on every get().
 */
public final class AudioPlayerFactory implements Factory {
  private final Provider<ConnectivityChecker> connectivityChecker;

  /**
   * The single-type import makes this the app.zenbevik.data repository, not a same-named type in
   * this package.
   */
  private final Provider<ZenbevikRepository> zenbevikRepository;

  public AudioPlayerFactory(Provider<ConnectivityChecker> connectivityChecker,
      Provider<ZenbevikRepository> zenbevikRepository) {
    this.connectivityChecker = connectivityChecker;
    this.zenbevikRepository = zenbevikRepository;
  }

  public static AudioPlayerFactory create(Provider<ConnectivityChecker> connectivityChecker,
      Provider<ZenbevikRepository> zenbevikRepository) {
    return new AudioPlayerFactory(connectivityChecker, zenbevikRepository);
  }

  public static ZenbevikCloudDataSource newInstance(ConnectivityChecker connectivityChecker,
      ZenbevikRepository zenbevikRepository) {
    // The checker is passed before the repository, matching the ZenbevikCloudDataSource
    // constructor.
    return new ZenbevikCloudDataSource(connectivityChecker, zenbevikRepository);
  }

  @Override
  public ZenbevikCloudDataSource get() {
    return newInstance(connectivityChecker.get(), zenbevikRepository.get());
  }
}
