/*
 * Creates an unconfigured PlaylistAudiosUseCase per get; its repository and context fields are
 * filled only by the members injector.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class PlaylistAudiosUseCaseFactory implements Factory<PlaylistAudiosUseCase> {
  @Override
  public PlaylistAudiosUseCase get() {
    return newInstance();
  }

  public static PlaylistAudiosUseCase newInstance() {
    return new PlaylistAudiosUseCase();
  }
}
