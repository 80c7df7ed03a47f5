package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;

import injectors.InstanceInjector;

public final class FavouriteAudiosUseCaseMembersInjector implements InstanceInjector<FavouriteAudiosUseCase> {
  /**
   * Assigns the AudioPlaylistRepository to an existing FavouriteAudiosUseCase instance.
   */
  public static void injectRepository(FavouriteAudiosUseCase instance,
      AudioPlaylistRepository repository) {
    instance.repository = repository;
  }
}
