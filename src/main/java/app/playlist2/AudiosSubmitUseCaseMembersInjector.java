package app.playlist2;

import app.audio.repository2.AudioRepository;

import injectors.InstanceInjector;

public final class AudiosSubmitUseCaseMembersInjector implements InstanceInjector<AudiosSubmitUseCase> {
  /**
   * Assigns the AudioRepository to an existing AudiosSubmitUseCase instance.
   */
  public static void injectRepository(AudiosSubmitUseCase instance,
      AudioRepository repository) {
    instance.repository = repository;
  }
}
