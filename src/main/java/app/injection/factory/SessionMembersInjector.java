/*
 * Sets the repository field of a TopicCategoriesProvider to the given AudioDownloadRepository.
 */
package app.injection.factory;

import app.audio.repository.AudioDownloadRepository;


public final class SessionMembersInjector {
  public static void injectRepository(TopicCategoriesProvider instance, AudioDownloadRepository repository) {
    instance.repository = repository;
  }
}
