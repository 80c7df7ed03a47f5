/*
 * Builds an AudioQueueSource through its no-argument constructor and then fills its repository
 * field.
 */
package app.audioqueue;

import app.di.injection.AudioQueueRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchFactory implements Factory<AudioQueueSource> {
  private final Provider<AudioQueueRepository> audioQueueRepository;

  public SearchFactory(Provider<AudioQueueRepository> audioQueueRepository) {
    this.audioQueueRepository = audioQueueRepository;
  }

  public static SearchFactory create(Provider<AudioQueueRepository> audioQueueRepository) {
    return new SearchFactory(audioQueueRepository);
  }

  public static AudioQueueSource newInstance() {
    return new AudioQueueSource();
  }

  @Override
  public AudioQueueSource get() {
    // The repository is set by field injection rather than through the constructor, so the
    // instance must exist before SearchInjector assigns it. An object taken from newInstance alone
    // still has that field unset.
    AudioQueueSource instance = newInstance();
    SearchInjector.injectAudioQueueRepository(instance, audioQueueRepository.get());
    return instance;
  }
}
