/*
 * Writes the AudioPlaylistRepository into PlaylistAudiosFetchUseCase's repository field; the value
 * is stored as passed.
 */
package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;


public final class PlaylistAudiosFetchUseCaseMembersInjector {
  public static void injectRepository(PlaylistAudiosFetchUseCase instance,
      AudioPlaylistRepository repository) {
    instance.repository = repository;
  }
}
