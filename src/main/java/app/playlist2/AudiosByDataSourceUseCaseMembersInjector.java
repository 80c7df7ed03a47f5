/*
 * Writes an AudioPlaylistRepository into the mRepository field of an AudiosByDataSourceUseCase,
 * without any null check.
 */
package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;


public final class AudiosByDataSourceUseCaseMembersInjector {
  public static void injectRepository(AudiosByDataSourceUseCase instance,
      AudioPlaylistRepository repository) {
    instance.mRepository = repository;
  }
}
