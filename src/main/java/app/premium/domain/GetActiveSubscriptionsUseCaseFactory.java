/*
 * Wraps a BillingManager, taken from the stored provider on each get(), in a
 * GetActiveSubscriptionsUseCase, and the factory itself reuses nothing between calls.
 */
package app.premium.domain;

import app.premium.billing.BillingManager;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class GetActiveSubscriptionsUseCaseFactory implements Factory<GetActiveSubscriptionsUseCase> {
  private final Provider<BillingManager> billingManagerProvider;

  public GetActiveSubscriptionsUseCaseFactory(Provider<BillingManager> billingManagerProvider) {
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public GetActiveSubscriptionsUseCase get() {
    return newInstance(billingManagerProvider.get());
  }

  public static GetActiveSubscriptionsUseCaseFactory create(Provider<BillingManager> billingManagerProvider) {
    return new GetActiveSubscriptionsUseCaseFactory(billingManagerProvider);
  }

  /**
   * This is the one place the use case's constructor is called, and both get() and direct callers
   * go through it.
   */
  public static GetActiveSubscriptionsUseCase newInstance(BillingManager billingManager) {
    return new GetActiveSubscriptionsUseCase(billingManager);
  }
}
