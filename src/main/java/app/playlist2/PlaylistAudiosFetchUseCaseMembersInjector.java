package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;

import injectors.InstanceInjector;

public final class PlaylistAudiosFetchUseCaseMembersInjector implements InstanceInjector<PlaylistAudiosFetchUseCase> {
  /**
   * Assigns the AudioPlaylistRepository to an existing PlaylistAudiosFetchUseCase instance.
   */
  public static void injectRepository(PlaylistAudiosFetchUseCase instance,
      AudioPlaylistRepository repository) {
    instance.repository = repository;
  }
}
