/*
 * Binds an UnsupportedAudioLocalSource to the AudioLocalSource type by passing it through
 * AppModule.bindAudioRemoteSource. Each get call resolves the provider first and hands the result
 * to the module.
 */
package app.di2;

import app.audio.repository2.AudioLocalSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AudioRemoteSourceFactory implements Factory<AudioLocalSource> {
  private final AppModule module;

  private final Provider<AudioLocalSource.UnsupportedAudioLocalSource> remoteSourceProvider;

  public AudioRemoteSourceFactory(AppModule module,
      Provider<AudioLocalSource.UnsupportedAudioLocalSource> remoteSourceProvider) {
    this.module = module;
    this.remoteSourceProvider = remoteSourceProvider;
  }

  @Override
  public AudioLocalSource get() {
    return provideAudioRemoteSource(module, remoteSourceProvider.get());
  }

  public static AudioRemoteSourceFactory create(AppModule module,
      Provider<AudioLocalSource.UnsupportedAudioLocalSource> remoteSourceProvider) {
    return new AudioRemoteSourceFactory(module, remoteSourceProvider);
  }

  /**
   * Callers receive the module's return value, not the argument itself; if that value is null,
   * checkNotNullFromProvides throws NullPointerException instead of returning it.
   */
  public static AudioLocalSource provideAudioRemoteSource(AppModule instance,
      AudioLocalSource.UnsupportedAudioLocalSource remoteSource) {
    return Preconditions.checkNotNullFromProvides(instance.bindAudioRemoteSource(remoteSource));
  }
}
