/*
 * Supplies a fresh AudioPlaylistsTask per get; its repository field is left null until injected.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class AudioPlaylistsTaskFactory implements Factory<AudioPlaylistsTask> {
  @Override
  public AudioPlaylistsTask get() {
    return newInstance();
  }

  public static AudioPlaylistsTask newInstance() {
    return new AudioPlaylistsTask();
  }
}
