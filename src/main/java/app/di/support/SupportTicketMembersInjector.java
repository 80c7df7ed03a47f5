/*
 * Assigns a SupportRepository to a FanSubscriptionsUseCase field directly, and a second call
 * overwrites the first.
 */
package app.di.support;

import app.audio.repository.SupportRepository;

public final class SupportTicketMembersInjector {
  public static void setSupportRepository(FanSubscriptionsUseCase instance, SupportRepository supportRepository) {
    instance.supportRepository = supportRepository;
  }
}
