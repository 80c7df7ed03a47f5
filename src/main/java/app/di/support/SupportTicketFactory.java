/*
 * Creates FanSubscriptionsUseCase with no arguments and leaves its repository field for
 * SupportTicketMembersInjector to set.
 */
package app.di.support;

import dagger.internal.Factory;

public final class SupportTicketFactory implements Factory<FanSubscriptionsUseCase> {
  @Override
  public FanSubscriptionsUseCase get() {
    return newInstance();
  }

  public static FanSubscriptionsUseCase newInstance() {
    return new FanSubscriptionsUseCase();
  }
}
