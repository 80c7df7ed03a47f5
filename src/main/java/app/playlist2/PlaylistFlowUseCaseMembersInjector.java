/*
 * Sets PlaylistFlowUseCase's repository field to the given AudioPlaylistRepository, exactly as
 * passed in.
 */
package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;


public final class PlaylistFlowUseCaseMembersInjector {
  public static void injectRepository(PlaylistFlowUseCase instance,
      AudioPlaylistRepository repository) {
    instance.repository = repository;
  }
}
