package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;

import injectors.InstanceInjector;

public final class PlaylistFlowUseCaseMembersInjector implements InstanceInjector<PlaylistFlowUseCase> {
  /**
   * Assigns the AudioPlaylistRepository to an existing PlaylistFlowUseCase instance.
   */
  public static void injectRepository(PlaylistFlowUseCase instance,
      AudioPlaylistRepository repository) {
    instance.repository = repository;
  }
}
