/*
 * Returns a new AudioPlaybackUseCase on each get, built with its no-argument constructor and
 * nothing injected.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class AudioPlaylistTaskFactory implements Factory<AudioPlaybackUseCase> {
  @Override
  public AudioPlaybackUseCase get() {
    return newInstance();
  }

  public static AudioPlaybackUseCase newInstance() {
    return new AudioPlaybackUseCase();
  }
}
