/*
 * Exposes AudioLocalSourceImpl as AudioLocalSource through AppModule.bindAudioLocalSource.
 * AudioRemoteSourceFactory produces the same AudioLocalSource type from
 * UnsupportedAudioLocalSource, so the two differ in the implementation they hand to the module.
 */
package app.di2;

import app.audio.repository2.AudioLocalSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceConfigFactory implements Factory<AudioLocalSource> {
  private final AppModule module;

  private final Provider<AudioLocalSource.AudioLocalSourceImpl> localSourceProvider;

  public ServiceConfigFactory(AppModule module,
      Provider<AudioLocalSource.AudioLocalSourceImpl> localSourceProvider) {
    this.module = module;
    this.localSourceProvider = localSourceProvider;
  }

  @Override
  public AudioLocalSource get() {
    return provideServiceConfig(module, localSourceProvider.get());
  }

  public static ServiceConfigFactory create(AppModule module,
      Provider<AudioLocalSource.AudioLocalSourceImpl> localSourceProvider) {
    return new ServiceConfigFactory(module, localSourceProvider);
  }

  /**
   * A null from the module raises NullPointerException.
   */
  public static AudioLocalSource provideServiceConfig(AppModule instance,
      AudioLocalSource.AudioLocalSourceImpl localSource) {
    return Preconditions.checkNotNullFromProvides(instance.bindAudioLocalSource(localSource));
  }
}
