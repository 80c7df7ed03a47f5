/*
 * Supplies GeneralPurposeWebViewViewModel instances by holding four providers and passing their
 * values, in a fixed order, to newInstance() on every get(). Two of the providers carry the same
 * AnalyticsTracker type, so their relative order is the one rule the compiler cannot check.
 */
package app.premium.presentation;

import com.galtetro.app.premium.presentation.viewmodel.GeneralPurposeWebViewViewModel;

import app.usecase2.PodcastByIdUseCase;
import usecase.MarkPodcastSupported;
import app.analytics3.AnalyticsTracker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class GeneralPurposeWebViewViewModelFactory implements Factory<GeneralPurposeWebViewViewModel> {
  private final Provider<MarkPodcastSupported> sessionProvider;
  /**
   * Goes to the firebase parameter of newInstance(), while trackerProvider goes to the analytics
   * parameter; swapping the two would still compile.
   */
  private final Provider<AnalyticsTracker> analyticsProvider;

  private final Provider<AnalyticsTracker> trackerProvider;
  private final Provider<PodcastByIdUseCase> resourcesProvider;

  public GeneralPurposeWebViewViewModelFactory(Provider<MarkPodcastSupported> sessionProvider,
      Provider<AnalyticsTracker> analyticsProvider, Provider<AnalyticsTracker> trackerProvider,
      Provider<PodcastByIdUseCase> resourcesProvider) {
    this.sessionProvider = sessionProvider;
    this.analyticsProvider = analyticsProvider;
    this.trackerProvider = trackerProvider;
    this.resourcesProvider = resourcesProvider;
  }

  public static GeneralPurposeWebViewViewModelFactory create(Provider<MarkPodcastSupported> sessionProvider,
      Provider<AnalyticsTracker> analyticsProvider, Provider<AnalyticsTracker> trackerProvider,
      Provider<PodcastByIdUseCase> resourcesProvider) {
    return new GeneralPurposeWebViewViewModelFactory(sessionProvider, analyticsProvider, trackerProvider, resourcesProvider);
  }

  public static GeneralPurposeWebViewViewModel newInstance(MarkPodcastSupported session,
      AnalyticsTracker firebase, AnalyticsTracker analytics,
      PodcastByIdUseCase resources) {
    return new GeneralPurposeWebViewViewModel(session, firebase, analytics, resources);
  }

  @Override
  public GeneralPurposeWebViewViewModel get() {
    // The second and third arguments are both AnalyticsTracker, so keeping analyticsProvider
    // before trackerProvider here is what routes each one to its intended constructor slot.
    return newInstance(sessionProvider.get(), analyticsProvider.get(), trackerProvider.get(), resourcesProvider.get());
  }
}
