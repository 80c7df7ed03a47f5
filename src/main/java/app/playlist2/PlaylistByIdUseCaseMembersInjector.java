/*
 * Stores a PlaylistRepository in PlaylistByIdUseCase's repository field, replacing whatever was
 * there.
 */
package app.playlist2;

import app.audio.repository.PlaylistRepository;


public final class PlaylistByIdUseCaseMembersInjector {
  public static void injectRepository(PlaylistByIdUseCase instance,
      PlaylistRepository repository) {
    instance.repository = repository;
  }
}
