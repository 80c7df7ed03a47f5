/*
 * Each get returns a distinct PlaylistsBySourceUseCase made with its no-argument constructor,
 * before any repository is assigned.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class PlaylistsBySourceUseCaseFactory implements Factory<PlaylistsBySourceUseCase> {
  @Override
  public PlaylistsBySourceUseCase get() {
    return newInstance();
  }

  public static PlaylistsBySourceUseCase newInstance() {
    return new PlaylistsBySourceUseCase();
  }
}
