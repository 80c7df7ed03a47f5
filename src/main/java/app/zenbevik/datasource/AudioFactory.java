package app.zenbevik.datasource;

import app.zenbevik.source.ZenbevikDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioFactory implements Factory {
  private final Provider<ZenbevikDataSource> zenbevikDataSource;

  public AudioFactory(Provider<ZenbevikDataSource> zenbevikDataSource) {
    this.zenbevikDataSource = zenbevikDataSource;
  }

  public static AudioFactory create(Provider<ZenbevikDataSource> zenbevikDataSource) {
    return new AudioFactory(zenbevikDataSource);
  }

  /**
   * Builds a new ZenbevikRepository on each call. Nothing is cached here, so any sharing has to
   * come from the caller.
   */
  public static ZenbevikRepository newInstance(ZenbevikDataSource zenbevikDataSource) {
    return new ZenbevikRepository(zenbevikDataSource);
  }

  @Override
  public ZenbevikRepository get() {
    return newInstance(zenbevikDataSource.get());
  }
}
