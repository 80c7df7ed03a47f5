/*
 * Fills nine dependencies of a MainActivity, using one static method per field, each a single
 * assignment. The methods share no state and can be called in any order. Several target fields
 * carry names that differ from their parameter types, so a maintainer tracing a dependency should
 * follow the field name.
 */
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
 * Those fields must remain visible to this package. The EventRepository goes to settingsStore.
 */
public final class MainActivityMembersInjector {
  /**
   * The AnalyticsTracker is stored in analytics, and the AppPreferences in the next method goes to
   * appPreferences3.
   */
  public static void injectTracker(MainActivity instance,
      AnalyticsTracker tracker) {
    instance.analytics = tracker;
  }

  public static void injectPreferences(MainActivity instance,
      AppPreferences preferences) {
    instance.appPreferences3 = preferences;
  }

  /**
   * PodcastByIdUseCase is held in podcastService.
   */
  public static void injectPodcastByIdUseCase(MainActivity instance,
      PodcastByIdUseCase podcastByIdUseCase) {
    instance.podcastService = podcastByIdUseCase;
  }

  public static void injectPresenter(MainActivity instance, MainPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectEventRepository(MainActivity instance,
      EventRepository eventRepository) {
    instance.settingsStore = eventRepository;
  }

  /**
   * UpdateNotificationService is stored in updateService, and MediaSessionManager below it lands
   * in a field named mediaController.
   */
  public static void injectUpdateNotificationService(MainActivity instance,
      UpdateNotificationService updateNotificationService) {
    instance.updateService = updateNotificationService;
  }

  public static void injectMediaSessionManager(MainActivity instance,
      MediaSessionManager mediaSessionManager) {
    instance.mediaController = mediaSessionManager;
  }

  public static void injectPlayerManager(MainActivity instance,
      PlayerManager playerManager) {
    instance.playerManager = playerManager;
  }

  /**
   * UserPreferences goes to userPreferences4, which is a separate field from appPreferences3.
   */
  public static void injectUserPreferences(MainActivity instance,
      UserPreferences userPreferences) {
    instance.userPreferences4 = userPreferences;
  }
}
