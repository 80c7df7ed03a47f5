package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;


public final class AudioPlaylistsTaskMembersInjector {
  /**
   * Named injectEvents, but it assigns the repository that createObservable uses.
   */
  public static void injectEvents(AudioPlaylistsTask instance,
      AudioPlaylistRepository repository) {
    instance.repository = repository;
  }
}
