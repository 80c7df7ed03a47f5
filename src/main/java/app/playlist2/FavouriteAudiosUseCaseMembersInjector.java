/*
 * Sets FavouriteAudiosUseCase's repository field to the supplied AudioPlaylistRepository as given,
 * null included.
 */
package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;


public final class FavouriteAudiosUseCaseMembersInjector {
  public static void injectRepository(FavouriteAudiosUseCase instance,
      AudioPlaylistRepository repository) {
    instance.repository = repository;
  }
}
