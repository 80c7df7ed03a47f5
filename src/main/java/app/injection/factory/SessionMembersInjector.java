package app.injection.factory;

import app.audio.repository.AudioDownloadRepository;

import injector.InstanceInjector;

public final class SessionMembersInjector implements InstanceInjector<TopicCategoriesProvider> {
  /**
   * Writes the field directly after construction, with no null check.
   */
  public static void injectRepository(TopicCategoriesProvider instance, AudioDownloadRepository repository) {
    instance.repository = repository;
  }
}
