/*
 * Supplies the local audio source from two providers, one for the Context and one for the
 * AudioStorage. Both providers are read again on each get(), so whether either dependency is
 * reused depends on those providers.
 */
package app.audio.repository2;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import storage.AudioStorage;

/**
 * Every get() builds a new AudioLocalSourceImpl. Its constructor takes the Context and the AudioStorage
 * in that order.
 */
public final class DownloadCacheFactory implements Factory<AudioLocalSource.AudioLocalSourceImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<AudioStorage> audioStorageProvider;

  public DownloadCacheFactory(Provider<Context> contextProvider,
      Provider<AudioStorage> audioStorageProvider) {
    this.contextProvider = contextProvider;
    this.audioStorageProvider = audioStorageProvider;
  }

  /**
   * create only stores the two providers; nothing is built until get() is called.
   */
  public static DownloadCacheFactory create(Provider<Context> contextProvider,
      Provider<AudioStorage> audioStorageProvider) {
    return new DownloadCacheFactory(contextProvider, audioStorageProvider);
  }

  /**
   * Builds the same object directly from ready values, so callers that already hold both
   * dependencies need no providers.
   */
  public static AudioLocalSource.AudioLocalSourceImpl newInstance(Context context,
      AudioStorage audioStorage) {
    return new AudioLocalSource.AudioLocalSourceImpl(context, audioStorage);
  }

  @Override
  public AudioLocalSource.AudioLocalSourceImpl get() {
    return newInstance(contextProvider.get(), audioStorageProvider.get());
  }
}
