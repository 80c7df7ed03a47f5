package com.galtetro.app.ui;

import app.analytics3.AnalyticsTracker;
import com.galtetro.app.api.notification.UpdateNotificationService;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;
import app.events.EventRepository;
import playback.MainPresenter;
import media.session.MediaSessionManager;
import app.playback3.PlayerManager;
import app.usecase2.PodcastByIdUseCase;


/**
 * Static setters that store each dependency directly in a MainActivity field, with no null check.
 * Those fields must remain visible to this package. Wire by type: injectLogger stores the
 * MainPresenter in presenter, and injectBillingClient stores the EventRepository in settingsStore.
 */
public final class MainActivityMembersInjector {
  public static void injectTracker(MainActivity instance,
      AnalyticsTracker tracker) {
    instance.analytics = tracker;
  }

  public static void injectPreferences(MainActivity instance,
      AppPreferences preferences) {
    instance.appPreferences3 = preferences;
  }

  public static void injectNavigator(MainActivity instance,
      PodcastByIdUseCase navigator) {
    instance.podcastService = navigator;
  }

  public static void injectLogger(MainActivity instance, MainPresenter logger) {
    instance.presenter = logger;
  }

  public static void injectBillingClient(MainActivity instance,
      EventRepository billingClient) {
    instance.settingsStore = billingClient;
  }

  public static void injectUpdateNotificationService(MainActivity instance,
      UpdateNotificationService updateNotificationService) {
    instance.updateService = updateNotificationService;
  }

  public static void injectSplashRouter(MainActivity instance,
      MediaSessionManager splashRouter) {
    instance.mediaController = splashRouter;
  }

  public static void injectAdController(MainActivity instance,
      PlayerManager adController) {
    instance.playerManager = adController;
  }

  public static void injectUserPreferences(MainActivity instance,
      UserPreferences userPreferences) {
    instance.userPreferences4 = userPreferences;
  }
}
