/*
 * Setters for SyncPlaylistsUseCase's two dependencies, a PlaylistRepository and the
 * UserPreferences; each writes one field, and neither depends on the other having run first.
 */
package app.playlist2;

import app.audio.repository.PlaylistRepository;

import com.galtetro.core.user.UserPreferences;


public final class SyncPlaylistsUseCaseMembersInjector {
  public static void injectRepository(SyncPlaylistsUseCase instance,
      PlaylistRepository repository) {
    instance.repository = repository;
  }

  public static void injectPrefs(SyncPlaylistsUseCase instance, UserPreferences prefs) {
    instance.prefs = prefs;
  }
}
