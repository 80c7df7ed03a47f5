/*
 * Writes the AudioPlaylistRepository into PlaylistsBySourceUseCase's mRepository field,
 * overwriting any value set earlier.
 */
package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;


public final class PlaylistsBySourceUseCaseMembersInjector {
  public static void injectRepository(PlaylistsBySourceUseCase instance,
      AudioPlaylistRepository repository) {
    instance.mRepository = repository;
  }
}
