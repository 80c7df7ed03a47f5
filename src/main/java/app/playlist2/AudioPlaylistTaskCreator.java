/*
 * Supplies a new AudioPlaylistTask on every get; its @Inject fields are left null here.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class AudioPlaylistTaskCreator implements Factory<AudioPlaylistTask> {
  @Override
  public AudioPlaylistTask get() {
    return newInstance();
  }

  public static AudioPlaylistTask newInstance() {
    return new AudioPlaylistTask();
  }
}
