/*
 * Provides a newly built PlaylistFlowUseCase for each get, leaving its repository field for
 * injection.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class PlaylistFlowUseCaseFactory implements Factory<PlaylistFlowUseCase> {
  @Override
  public PlaylistFlowUseCase get() {
    return newInstance();
  }

  public static PlaylistFlowUseCase newInstance() {
    return new PlaylistFlowUseCase();
  }
}
