package app.playlist2;

import app.audio.repository.PlaylistRepository;

import injectors.InstanceInjector;

public final class FollowPlaylistUseCaseMembersInjector implements InstanceInjector<FollowPlaylistUseCase> {
  /**
   * Assigns the PlaylistRepository to an existing FollowPlaylistUseCase instance.
   */
  public static void injectRepository(FollowPlaylistUseCase instance,
      PlaylistRepository repository) {
    instance.repository = repository;
  }
}
