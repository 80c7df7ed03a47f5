/*
 * Static setters that assign each of DownloadTask's four injected fields from outside the class;
 * this works because those fields are package-private and this class is in the same package.
 */
package app.download3;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import app.amplitude.events.SendDownloadEventUseCase;
import listen.events.StoreEventCase;

public final class DownloadTaskInjector {
  public static void injectUserPreferences(DownloadTask instance, UserPreferences object) {
    instance.userPreferences = object;
  }

  public static void injectEventMapper(DownloadTask instance, SendDownloadEventUseCase object) {
    instance.eventMapper = object;
  }

  public static void injectEventBus(DownloadTask instance, StoreEventCase object) {
    instance.eventBus = object;
  }

  public static void injectAppPreferences(DownloadTask instance, AppPreferences object) {
    instance.appPreferences = object;
  }
}
