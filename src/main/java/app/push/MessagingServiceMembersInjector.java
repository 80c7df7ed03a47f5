/*
 * Five static setters that fill the dependency fields of the messaging service instance: the
 * init-data fetcher, app and user preferences, the token-update use case and the analytics
 * tracker. Each writes one field and checks nothing.
 */
package app.push;

import app.analytics3.AnalyticsTracker;
import app.di.sessions.UpdateTokenUseCase;
import app.login.usecase.InitDataFetcher;

import com.galtetro.app.core.fcm.MyFirebaseMessagingService;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;


public final class MessagingServiceMembersInjector {
  /**
   * The fetcher is stored in the field named getInitData.
   */
  public static void injectInitData(MyFirebaseMessagingService instance, InitDataFetcher initData) {
    instance.getInitData = initData;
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
   * The UpdateTokenUseCase goes into the field named checkToSendFcmTokenCase.
   */
  public static void injectCheckToSendFcmTokenCase(MyFirebaseMessagingService instance,
      UpdateTokenUseCase checkToSendFcmTokenCase) {
    instance.checkToSendFcmTokenCase = checkToSendFcmTokenCase;
  }

  /**
   * The AnalyticsTracker is stored in the field named firebaseAnalytics.
   */
  public static void injectAnalyticsTracker(MyFirebaseMessagingService instance,
      AnalyticsTracker analyticsTracker) {
    instance.firebaseAnalytics = analyticsTracker;
  }
}
