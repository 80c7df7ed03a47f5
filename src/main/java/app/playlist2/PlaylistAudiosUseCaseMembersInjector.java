/*
 * Two independent setters for PlaylistAudiosUseCase, one storing a PlaylistRepository and the
 * other a Context; they may run in either order, as neither reads the other field.
 */
package app.playlist2;

import android.content.Context;

import app.audio.repository.PlaylistRepository;


public final class PlaylistAudiosUseCaseMembersInjector {
  public static void injectRepository(PlaylistAudiosUseCase instance,
      PlaylistRepository repository) {
    instance.repository = repository;
  }

  public static void injectContext(PlaylistAudiosUseCase instance, Context context) {
    instance.context = context;
  }
}
