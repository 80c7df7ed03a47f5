/*
 * Produces GdprViewModel instances for dependency injection. Five providers are stored at
 * construction: the GDPR request, app preferences, the first-open sender, the open-app event and
 * the consent updater. Each get call resolves all five and hands them to newInstance, which calls
 * the view model constructor. No instance is kept between calls, so every get yields a new view
 * model built from whatever the providers return at that moment.
 */
package app.gdpr.presentation;

import com.galtetro.app.model.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.analytics4.OpenAppEvent;
import gdpr.GdprConsentUpdater;
import app.di.cache.FirstOpenAppSender;
import app.di.gdpr.GdprRequest;

public final class PlaybackServiceFactory implements Factory<GdprViewModel> {
  private final Provider<GdprRequest> gdprRequestProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<FirstOpenAppSender> firstOpenAppSenderProvider;

  private final Provider<OpenAppEvent> openAppEventProvider;

  private final Provider<GdprConsentUpdater> gdprConsentUpdaterProvider;

  /**
   * Only stores the providers; none is resolved until get runs, so dependency lookup is deferred
   * to each view model creation.
   */
  public PlaybackServiceFactory(Provider<GdprRequest> gdprRequestProvider,
      Provider<AppPreferences> preferencesProvider, Provider<FirstOpenAppSender> firstOpenAppSenderProvider,
      Provider<OpenAppEvent> openAppEventProvider, Provider<GdprConsentUpdater> gdprConsentUpdaterProvider) {
    this.gdprRequestProvider = gdprRequestProvider;
    this.preferencesProvider = preferencesProvider;
    this.firstOpenAppSenderProvider = firstOpenAppSenderProvider;
    this.openAppEventProvider = openAppEventProvider;
    this.gdprConsentUpdaterProvider = gdprConsentUpdaterProvider;
  }

  public static PlaybackServiceFactory create(Provider<GdprRequest> gdprRequestProvider,
      Provider<AppPreferences> preferencesProvider, Provider<FirstOpenAppSender> firstOpenAppSenderProvider,
      Provider<OpenAppEvent> openAppEventProvider, Provider<GdprConsentUpdater> gdprConsentUpdaterProvider) {
    return new PlaybackServiceFactory(gdprRequestProvider, preferencesProvider, firstOpenAppSenderProvider, openAppEventProvider, gdprConsentUpdaterProvider);
  }

  /**
   * Builds a GdprViewModel from already-resolved dependencies in constructor order, for callers
   * that do not use the providers.
   */
  public static GdprViewModel newInstance(GdprRequest gdprRequest, AppPreferences preferences,
      FirstOpenAppSender firstOpenAppSender, OpenAppEvent openAppEvent, GdprConsentUpdater gdprConsentUpdater) {
    return new GdprViewModel(gdprRequest, preferences, firstOpenAppSender, openAppEvent, gdprConsentUpdater);
  }

  @Override
  public GdprViewModel get() {
    // Resolves the providers in the same order as the constructor parameters, so each call can
    // yield fresh dependency instances if the providers are unscoped.
    return newInstance(gdprRequestProvider.get(), preferencesProvider.get(), firstOpenAppSenderProvider.get(), openAppEventProvider.get(), gdprConsentUpdaterProvider.get());
  }
}
