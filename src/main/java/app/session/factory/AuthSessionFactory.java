package app.session.factory;

import app.premium.domain.GetCtaBannerUseCase;
import app.usecase2.PodcastByIdUseCase;
import dagger.internal.Factory;
import viewmodel.SessionViewModel;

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
   * Builds straight from ready dependencies, so callers can skip the providers. The view model
   * takes the banner use case only; the podcast use case is not one of its inputs.
   */
  public static SessionViewModel newInstance(GetCtaBannerUseCase first,
      PodcastByIdUseCase second) {
    return new SessionViewModel(first);
  }

  /**
   * Every call asks both providers again and returns a new SessionViewModel. Nothing is cached
   * here.
   */
  @Override
  public SessionViewModel get() {
    return newInstance(firstProvider.get(), secondProvider.get());
  }
}
