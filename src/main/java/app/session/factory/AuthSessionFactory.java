package app.session.factory;

import app.premium.domain.GetCtaBannerUseCase;
import app.usecase2.PodcastByIdUseCase;
import dagger.internal.Factory;

public final class AuthSessionFactory implements Factory {
  private final javax.inject.Provider<GetCtaBannerUseCase> firstProvider;

  private final javax.inject.Provider<PodcastByIdUseCase> secondProvider;

  public AuthSessionFactory(javax.inject.Provider<GetCtaBannerUseCase> firstProvider,
      javax.inject.Provider<PodcastByIdUseCase> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static AuthSessionFactory create(javax.inject.Provider<GetCtaBannerUseCase> firstProvider,
      javax.inject.Provider<PodcastByIdUseCase> secondProvider) {
    return new AuthSessionFactory(firstProvider, secondProvider);
  }

  /**
   * Builds straight from ready dependencies, with arguments in constructor order, so callers can
   * skip the providers.
   */
  public static MediaSessionConnectorManager newInstance(GetCtaBannerUseCase first,
      PodcastByIdUseCase second) {
    return new MediaSessionConnectorManager(first, second);
  }

  /**
   * Every call asks both providers again and returns a new MediaSessionConnectorManager. Nothing
   * is cached here.
   */
  @Override
  public MediaSessionConnectorManager get() {
    return newInstance(firstProvider.get(), secondProvider.get());
  }
}
