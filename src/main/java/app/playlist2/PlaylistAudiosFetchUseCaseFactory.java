/*
 * Hands out a fresh PlaylistAudiosFetchUseCase each time get is called; its repository is left for
 * PlaylistAudiosFetchUseCaseMembersInjector to set.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class PlaylistAudiosFetchUseCaseFactory implements Factory<PlaylistAudiosFetchUseCase> {
  @Override
  public PlaylistAudiosFetchUseCase get() {
    return newInstance();
  }

  public static PlaylistAudiosFetchUseCase newInstance() {
    return new PlaylistAudiosFetchUseCase();
  }
}
