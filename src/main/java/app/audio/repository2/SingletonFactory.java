package app.audio.repository2;

import dagger.internal.Factory;

/**
 * Class initialisation of the holder creates the single factory the first time create() is called.
 * get() still returns a new UnsupportedAudioLocalSource on every call.
 */
public final class SingletonFactory implements Factory<AudioLocalSource.UnsupportedAudioLocalSource> {
  private static final class SingletonHolder {
    private static final SingletonFactory INSTANCE = new SingletonFactory();
  }

  public static SingletonFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static AudioLocalSource.UnsupportedAudioLocalSource newInstance() {
    return new AudioLocalSource.UnsupportedAudioLocalSource();
  }

  @Override
  public AudioLocalSource.UnsupportedAudioLocalSource get() {
    return newInstance();
  }
}
