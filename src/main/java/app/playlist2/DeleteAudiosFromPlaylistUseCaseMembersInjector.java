/*
 * Assigns the AudioPlaylistRepository to DeleteAudiosFromPlaylistUseCase's mRepository field,
 * overwriting any earlier value.
 */
package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;


public final class DeleteAudiosFromPlaylistUseCaseMembersInjector {
  public static void injectRepository(DeleteAudiosFromPlaylistUseCase instance,
      AudioPlaylistRepository repository) {
    instance.mRepository = repository;
  }
}
