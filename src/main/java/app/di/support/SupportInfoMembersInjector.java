package app.di.support;

import app.audio.repository.SupportRepository;
import app.injector.InstanceInjector;

public final class SupportInfoMembersInjector implements InstanceInjector<PodcastSupportUseCase> {
  /**
   * A plain field write with no null check, so a null repository is stored as is.
   */
  public static void setSupportRepository(PodcastSupportUseCase instance, SupportRepository supportRepository) {
    instance.supportRepository = supportRepository;
  }
}
