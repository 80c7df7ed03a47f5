package app.push;

import app.analytics3.AnalyticsTracker;
import app.di.sessions.UpdateTokenUseCase;
import app.login.usecase.InitDataFetcher;

import com.galtetro.app.core.fcm.MyFirebaseMessagingService;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;


/**
 * Static setters, each assigning one field of MyFirebaseMessagingService. A repeat call overwrites
 * the earlier value.
 */
public final class MessagingServiceMembersInjector {
  /**
   * The scheduler argument is stored in initDataFetcher.
   */
  public static void injectScheduler(MyFirebaseMessagingService instance, InitDataFetcher scheduler) {
    instance.getInitData = scheduler;
  }

  public static void injectAppPreferences(MyFirebaseMessagingService instance,
      AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectUserPreferences(MyFirebaseMessagingService instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }

  /**
   * The messagingHelper argument is stored in updateTokenUseCase.
   */
  public static void injectMessagingHelper(MyFirebaseMessagingService instance,
      UpdateTokenUseCase messagingHelper) {
    instance.checkToSendFcmTokenCase = messagingHelper;
  }

  /**
   * The notifier argument is stored in analyticsTracker.
   */
  public static void injectNotifier(MyFirebaseMessagingService instance,
      AnalyticsTracker notifier) {
    instance.firebaseAnalytics = notifier;
  }
}
