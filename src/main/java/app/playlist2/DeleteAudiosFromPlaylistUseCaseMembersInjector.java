package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;

import injectors.InstanceInjector;

public final class DeleteAudiosFromPlaylistUseCaseMembersInjector implements InstanceInjector<DeleteAudiosFromPlaylistUseCase> {
  /**
   * Assigns the AudioPlaylistRepository to an existing DeleteAudiosFromPlaylistUseCase,
   * overwriting any earlier one.
   */
  public static void injectRepository(DeleteAudiosFromPlaylistUseCase instance,
      AudioPlaylistRepository repository) {
    instance.repository = repository;
  }
}
