/*
 * Each get call constructs a separate PlaylistByTypeUseCase; no arguments are passed and no fields
 * are injected.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class PlaylistByTypeUseCaseFactory implements Factory<PlaylistByTypeUseCase> {
  @Override
  public PlaylistByTypeUseCase get() {
    return newInstance();
  }

  public static PlaylistByTypeUseCase newInstance() {
    return new PlaylistByTypeUseCase();
  }
}
