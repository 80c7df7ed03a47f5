/*
 * Sets the one @Inject field of AudioPlaylistsTask; it has to run before createObservable, which
 * calls the repository.
 */
package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;


public final class AudioPlaylistsTaskMembersInjector {
  /**
   * Assigns the repository that createObservable uses.
   */
  public static void injectRepository(AudioPlaylistsTask instance,
      AudioPlaylistRepository repository) {
    instance.repository = repository;
  }
}
