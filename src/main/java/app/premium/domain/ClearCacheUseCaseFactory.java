package app.premium.domain;

import app.analytics4.PresentOfferEvent;
import app.provider.DependencyProvider;
import dagger.internal.Factory;

/**
 * ClearCacheUseCase takes a single PresentOfferEvent, read from the provider on each get() rather
 * than stored here.
 */
public final class ClearCacheUseCaseFactory implements Factory<ClearCacheUseCase> {
  private final DependencyProvider<PresentOfferEvent> presentOfferEventProvider;

  public ClearCacheUseCaseFactory(DependencyProvider<PresentOfferEvent> presentOfferEventProvider) {
    this.presentOfferEventProvider = presentOfferEventProvider;
  }

  @Override
  public ClearCacheUseCase get() {
    return newInstance(presentOfferEventProvider.get());
  }

  public static ClearCacheUseCaseFactory create(DependencyProvider<PresentOfferEvent> presentOfferEventProvider) {
    return new ClearCacheUseCaseFactory(presentOfferEventProvider);
  }

  /**
   * Bypasses the provider. The caller supplies the event directly.
   */
  public static ClearCacheUseCase newInstance(PresentOfferEvent presentOfferEvent) {
    return new ClearCacheUseCase(presentOfferEvent);
  }
}
