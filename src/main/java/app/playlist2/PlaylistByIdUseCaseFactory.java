/*
 * Returns a new PlaylistByIdUseCase on each get, with its repository field not yet set.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class PlaylistByIdUseCaseFactory implements Factory<PlaylistByIdUseCase> {
  @Override
  public PlaylistByIdUseCase get() {
    return newInstance();
  }

  public static PlaylistByIdUseCase newInstance() {
    return new PlaylistByIdUseCase();
  }
}
