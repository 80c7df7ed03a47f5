package app.premium.presentation;

import com.galtetro.app.premium.presentation.viewmodel.GeneralPurposeWebViewViewModel;

import app.usecase2.PodcastByIdUseCase;
import app.usecase2.SessionUseCase;
import app.analytics3.AnalyticsTracker;
import dagger.internal.Factory;
import mt.a_2;

/**
 * Creates a new GeneralPurposeWebViewViewModel on each get(), pulling one value from each of the
 * four providers.
 */
public final class GeneralPurposeWebViewViewModelFactory implements Factory<GeneralPurposeWebViewViewModel> {
  private final a_2<SessionUseCase> sessionProvider;
  private final a_2<AnalyticsTracker> analyticsProvider;

  /**
   * analyticsProvider and trackerProvider share the AnalyticsTracker type, so swapping them still
   * compiles. Only their position decides which constructor argument each one feeds.
   */
  private final a_2<AnalyticsTracker> trackerProvider;
  private final a_2<PodcastByIdUseCase> resourcesProvider;

  public GeneralPurposeWebViewViewModelFactory(a_2<SessionUseCase> sessionProvider,
      a_2<AnalyticsTracker> analyticsProvider, a_2<AnalyticsTracker> trackerProvider,
      a_2<PodcastByIdUseCase> resourcesProvider) {
    this.sessionProvider = sessionProvider;
    this.analyticsProvider = analyticsProvider;
    this.trackerProvider = trackerProvider;
    this.resourcesProvider = resourcesProvider;
  }

  public static GeneralPurposeWebViewViewModelFactory create(a_2<SessionUseCase> sessionProvider,
      a_2<AnalyticsTracker> analyticsProvider, a_2<AnalyticsTracker> trackerProvider,
      a_2<PodcastByIdUseCase> resourcesProvider) {
    return new GeneralPurposeWebViewViewModelFactory(sessionProvider, analyticsProvider, trackerProvider, resourcesProvider);
  }

  public static GeneralPurposeWebViewViewModel newInstance(SessionUseCase session,
      AnalyticsTracker firebase, AnalyticsTracker analytics,
      PodcastByIdUseCase resources) {
    return new GeneralPurposeWebViewViewModel(session, firebase, analytics, resources);
  }

  @Override
  public GeneralPurposeWebViewViewModel get() {
    // Order must match the constructor: session, the two AnalyticsTracker values (second and
    // third), then the podcast use case.
    return newInstance(sessionProvider.get(), analyticsProvider.get(), trackerProvider.get(), resourcesProvider.get());
  }
}
