package app.audio.repository2;

import dagger.internal.Factory;

/**
 * Class initialisation of the holder creates the single factory the first time create() is called.
 * get() still returns a new CacheQueue on every call.
 */
public final class SingletonFactory implements Factory<DownloadCache.CacheQueue> {
  private static final class SingletonHolder {
    private static final SingletonFactory INSTANCE = new SingletonFactory();
  }

  public static SingletonFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static DownloadCache.CacheQueue newInstance() {
    return new DownloadCache.CacheQueue();
  }

  @Override
  public DownloadCache.CacheQueue get() {
    return newInstance();
  }
}
