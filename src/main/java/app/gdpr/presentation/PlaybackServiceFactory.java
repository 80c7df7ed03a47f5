package app.gdpr.presentation;

import com.galtetro.app.model.AppPreferences;

import dagger.internal.Factory;

import mt.a_2;

import app.analytics4.OpenAppEvent;
import gdpr.GdprConsentUpdater;
import app.di.cache.FirstOpenAppSender;
import app.di.gdpr.GdprRequest;

/**
 * Every get() call builds a new GdprViewModel; no instance is cached.
 */
public final class PlaybackServiceFactory implements Factory<GdprViewModel> {
  private final a_2<GdprRequest> repositoryProvider;

  private final a_2<AppPreferences> preferencesProvider;

  private final a_2<FirstOpenAppSender> databaseProvider;

  private final a_2<OpenAppEvent> gatewayProvider;

  private final a_2<GdprConsentUpdater> analyticsProvider;

  /**
   * Go by the types, not the names: repositoryProvider supplies GdprRequest, databaseProvider
   * FirstOpenAppSender, gatewayProvider OpenAppEvent and analyticsProvider GdprConsentUpdater.
   */
  public PlaybackServiceFactory(a_2<GdprRequest> repositoryProvider,
      a_2<AppPreferences> preferencesProvider, a_2<FirstOpenAppSender> databaseProvider,
      a_2<OpenAppEvent> gatewayProvider, a_2<GdprConsentUpdater> analyticsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.databaseProvider = databaseProvider;
    this.gatewayProvider = gatewayProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static PlaybackServiceFactory create(a_2<GdprRequest> repositoryProvider,
      a_2<AppPreferences> preferencesProvider, a_2<FirstOpenAppSender> databaseProvider,
      a_2<OpenAppEvent> gatewayProvider, a_2<GdprConsentUpdater> analyticsProvider) {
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
