/*
 * Stores an AudioRepository, not a playlist repository, in AudiosSubmitUseCase's mRepository
 * field.
 */
package app.playlist2;

import app.audio.repository2.AudioRepository;


public final class AudiosSubmitUseCaseMembersInjector {
  public static void injectRepository(AudiosSubmitUseCase instance,
      AudioRepository repository) {
    instance.mRepository = repository;
  }
}
