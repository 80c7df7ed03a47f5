/*
 * Creates a new SyncPlaylistsUseCase on every get; its repository and prefs fields start unset.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class SyncPlaylistsUseCaseFactory implements Factory<SyncPlaylistsUseCase> {
  @Override
  public SyncPlaylistsUseCase get() {
    return newInstance();
  }

  public static SyncPlaylistsUseCase newInstance() {
    return new SyncPlaylistsUseCase();
  }
}
