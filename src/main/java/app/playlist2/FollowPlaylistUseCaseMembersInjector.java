/*
 * Puts a PlaylistRepository from app.audio.repository, rather than repository3, into
 * FollowPlaylistUseCase's mRepository field.
 */
package app.playlist2;

import app.audio.repository.PlaylistRepository;


public final class FollowPlaylistUseCaseMembersInjector {
  public static void injectRepository(FollowPlaylistUseCase instance,
      PlaylistRepository repository) {
    instance.mRepository = repository;
  }
}
