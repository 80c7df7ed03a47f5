package app.data.audio;

import dagger.internal.Factory;

public final class ProfileModuleFactory implements Factory<LocalAudioDataSource> {
  // Instances are only created through the static newInstance method.
  @Override
  public LocalAudioDataSource get() {
    throw new UnsupportedOperationException();
  }

  /**
   * The new source has no context until ProfileContextInjector.injectContext sets it.
   */
  public static LocalAudioDataSource newInstance() {
    return new LocalAudioDataSource();
  }
}
