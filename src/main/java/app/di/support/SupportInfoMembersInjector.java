/*
 * Writes the given SupportRepository straight into a PodcastSupportUseCase field, replacing
 * whatever was there before.
 */
package app.di.support;

import app.audio.repository.SupportRepository;

public final class SupportInfoMembersInjector {
  public static void setSupportRepository(PodcastSupportUseCase instance, SupportRepository supportRepository) {
    instance.supportRepository = supportRepository;
  }
}
