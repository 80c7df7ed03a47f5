/*
 * Supplies a new FollowPlaylistUseCase per get call, constructed without arguments and with no
 * dependency filled in.
 */
package app.playlist2;

import dagger.internal.Factory;

public final class FollowPlaylistUseCaseFactory implements Factory<FollowPlaylistUseCase> {
  @Override
  public FollowPlaylistUseCase get() {
    return newInstance();
  }

  public static FollowPlaylistUseCase newInstance() {
    return new FollowPlaylistUseCase();
  }
}
