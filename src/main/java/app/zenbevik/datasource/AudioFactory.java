package app.zenbevik.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioFactory implements Factory {
  private final Provider<app.di.android.ZenbevikRepository> zenbevikDataSource;

  public AudioFactory(Provider<app.di.android.ZenbevikRepository> zenbevikDataSource) {
    this.zenbevikDataSource = zenbevikDataSource;
  }

  public static AudioFactory create(Provider<app.di.android.ZenbevikRepository> zenbevikDataSource) {
    return new AudioFactory(zenbevikDataSource);
  }

  /**
   * Builds a new ZenbevikRepository on each call. Nothing is cached here, so any sharing has to
   * come from the caller.
   */
  public static ZenbevikRepository newInstance(app.di.android.ZenbevikRepository zenbevikDataSource) {
    return new ZenbevikRepository(zenbevikDataSource);
  }

  @Override
  public ZenbevikRepository get() {
    return newInstance(zenbevikDataSource.get());
  }
}
