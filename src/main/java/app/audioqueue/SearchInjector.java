/*
 * Sets the audioQueueRepository field of an already constructed AudioQueueSource, replacing any
 * earlier value.
 */
package app.audioqueue;

import app.di.injection.AudioQueueRepository;

import dagger.MembersInjector;

public final class SearchInjector {
  public static void injectAudioQueueRepository(AudioQueueSource instance,
      AudioQueueRepository audioQueueRepository) {
    instance.audioQueueRepository = audioQueueRepository;
  }
}
