/*
 * Supplies a new NetworkStatus on each get(), built from whatever Context the provider returns at
 * that moment. create() wraps the provider, and newInstance builds one directly from a Context.
 */
package app.download.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioCacheFactory implements Factory<NetworkStatus> {
  private final Provider<Context> contextProvider;

  public AudioCacheFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static AudioCacheFactory create(Provider<Context> contextProvider) {
    return new AudioCacheFactory(contextProvider);
  }

  public static NetworkStatus newInstance(Context context) {
    return new NetworkStatus(context);
  }

  @Override
  public NetworkStatus get() {
    return newInstance(contextProvider.get());
  }
}
