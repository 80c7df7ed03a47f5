package app.playlist2;

import app.audio.repository.PlaylistRepository;

import injectors.InstanceInjector;

/**
 * Assigns the PlaylistRepository to an already constructed PlaylistByIdUseCase.
 */
public final class PlaylistByIdUseCaseMembersInjector implements InstanceInjector<PlaylistByIdUseCase> {
  public static void injectRepository(PlaylistByIdUseCase instance,
      PlaylistRepository repository) {
    instance.repository = repository;
  }
}
