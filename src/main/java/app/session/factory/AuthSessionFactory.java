package app.session.factory;

import app.premium.domain.GetCtaBannerUseCase;
import app.usecase2.PodcastByIdUseCase;
import dagger.internal.Factory;
import viewmodel.SessionViewModel;

public final class AuthSessionFactory implements Factory {
  private final javax.inject.Provider<GetCtaBannerUseCase> getCtaBannerUseCaseProvider;

  private final javax.inject.Provider<PodcastByIdUseCase> podcastByIdUseCaseProvider;

  public AuthSessionFactory(javax.inject.Provider<GetCtaBannerUseCase> getCtaBannerUseCaseProvider,
      javax.inject.Provider<PodcastByIdUseCase> podcastByIdUseCaseProvider) {
    this.getCtaBannerUseCaseProvider = getCtaBannerUseCaseProvider;
    this.podcastByIdUseCaseProvider = podcastByIdUseCaseProvider;
  }

  public static AuthSessionFactory create(javax.inject.Provider<GetCtaBannerUseCase> getCtaBannerUseCaseProvider,
      javax.inject.Provider<PodcastByIdUseCase> podcastByIdUseCaseProvider) {
    return new AuthSessionFactory(getCtaBannerUseCaseProvider, podcastByIdUseCaseProvider);
  }

  /**
   * Builds straight from ready dependencies, so callers can skip the providers. The view model
   * takes the banner use case only; the podcast use case is not one of its inputs.
   */
  public static SessionViewModel newInstance(GetCtaBannerUseCase getCtaBannerUseCase,
      PodcastByIdUseCase podcastByIdUseCase) {
    return new SessionViewModel(getCtaBannerUseCase);
  }

  /**
   * Every call asks both providers again and returns a new SessionViewModel. Nothing is cached
   * here.
   */
  @Override
  public SessionViewModel get() {
    return newInstance(getCtaBannerUseCaseProvider.get(), podcastByIdUseCaseProvider.get());
  }
}
