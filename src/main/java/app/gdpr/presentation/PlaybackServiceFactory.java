package app.gdpr.presentation;

import com.galtetro.app.model.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.analytics4.OpenAppEvent;
import gdpr.GdprConsentUpdater;
import app.di.cache.FirstOpenAppSender;
import app.di.gdpr.GdprRequest;

/**
 * Every get() call builds a new GdprViewModel; no instance is cached.
 */
public final class PlaybackServiceFactory implements Factory<GdprViewModel> {
  private final Provider<GdprRequest> repositoryProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<FirstOpenAppSender> databaseProvider;

  private final Provider<OpenAppEvent> gatewayProvider;

  private final Provider<GdprConsentUpdater> analyticsProvider;

  /**
   * Go by the types, not the names: repositoryProvider supplies GdprRequest, databaseProvider
   * FirstOpenAppSender, gatewayProvider OpenAppEvent and analyticsProvider GdprConsentUpdater.
   */
  public PlaybackServiceFactory(Provider<GdprRequest> repositoryProvider,
      Provider<AppPreferences> preferencesProvider, Provider<FirstOpenAppSender> databaseProvider,
      Provider<OpenAppEvent> gatewayProvider, Provider<GdprConsentUpdater> analyticsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.databaseProvider = databaseProvider;
    this.gatewayProvider = gatewayProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static PlaybackServiceFactory create(Provider<GdprRequest> repositoryProvider,
      Provider<AppPreferences> preferencesProvider, Provider<FirstOpenAppSender> databaseProvider,
      Provider<OpenAppEvent> gatewayProvider, Provider<GdprConsentUpdater> analyticsProvider) {
    return new PlaybackServiceFactory(repositoryProvider, preferencesProvider, databaseProvider, gatewayProvider, analyticsProvider);
  }

  public static GdprViewModel newInstance(GdprRequest repository, AppPreferences preferences,
      FirstOpenAppSender database, OpenAppEvent gateway, GdprConsentUpdater analytics) {
    return new GdprViewModel(repository, preferences, database, gateway, analytics);
  }

  @Override
  public GdprViewModel get() {
    // Argument order must match newInstance and the GdprViewModel constructor: request,
    // preferences, first-open sender, open-app event, consent updater.
    return newInstance(repositoryProvider.get(), preferencesProvider.get(), databaseProvider.get(), gatewayProvider.get(), analyticsProvider.get());
  }
}
