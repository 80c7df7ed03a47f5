package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;

import injectors.InstanceInjector;

public final class AudioPlaylistsTaskMembersInjector implements InstanceInjector<AudioPlaylistsTask> {
  /**
   * Named injectEvents, but it assigns the repository that createObservable uses.
   */
  public static void injectEvents(AudioPlaylistsTask instance,
      AudioPlaylistRepository repository) {
    instance.repository = repository;
  }
}
