/*
 * Assigns an AudioPlaylistRepository to PlaylistByTypeUseCase's repository field, without checking
 * it for null.
 */
package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;


public final class PlaylistByTypeUseCaseMembersInjector {
  public static void injectRepository(PlaylistByTypeUseCase instance,
      AudioPlaylistRepository repository) {
    instance.repository = repository;
  }
}
