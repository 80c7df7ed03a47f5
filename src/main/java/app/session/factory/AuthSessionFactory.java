package app.session.factory;

import app.premium.domain.GetCtaBannerUseCase;
import app.usecase2.PodcastByIdUseCase;
import dagger.internal.c_2;

public final class AuthSessionFactory implements c_2 {
  private final mt.a_2<GetCtaBannerUseCase> firstProvider;

  private final mt.a_2<PodcastByIdUseCase> secondProvider;

  public AuthSessionFactory(mt.a_2<GetCtaBannerUseCase> firstProvider,
      mt.a_2<PodcastByIdUseCase> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static AuthSessionFactory create(mt.a_2<GetCtaBannerUseCase> firstProvider,
      mt.a_2<PodcastByIdUseCase> secondProvider) {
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
