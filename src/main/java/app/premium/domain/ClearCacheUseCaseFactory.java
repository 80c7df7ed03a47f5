/*
 * Builds ClearCacheUseCase from a PresentOfferEvent obtained through a provider on each get(). The
 * factory stores nothing else and caches no result.
 */
package app.premium.domain;

import app.analytics4.PresentOfferEvent;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class ClearCacheUseCaseFactory implements Factory<ClearCacheUseCase> {
  /**
   * This provider is the only state the factory holds, and it is set once in the constructor.
   */
  private final Provider<PresentOfferEvent> presentOfferEventProvider;

  public ClearCacheUseCaseFactory(Provider<PresentOfferEvent> presentOfferEventProvider) {
    this.presentOfferEventProvider = presentOfferEventProvider;
  }

  @Override
  public ClearCacheUseCase get() {
    return newInstance(presentOfferEventProvider.get());
  }

  public static ClearCacheUseCaseFactory create(Provider<PresentOfferEvent> presentOfferEventProvider) {
    return new ClearCacheUseCaseFactory(presentOfferEventProvider);
  }

  /**
   * Takes the event directly and skips the provider, so get() reduces to this call.
   */
  public static ClearCacheUseCase newInstance(PresentOfferEvent presentOfferEvent) {
    return new ClearCacheUseCase(presentOfferEvent);
  }
}
