/*
 * Dagger factory that builds a new NotificationService on each get call through the static
 * provider, holding no state or dependencies.
 */
package app.notification.di;

import com.galtetro.app.data.notification.api.NotificationService;

import dagger.internal.Factory;

public final class NotificationServiceFactory implements Factory<NotificationService> {
  public static NotificationService provideNotificationService() {
    return new NotificationService();
  }

  public NotificationService get() {
    return provideNotificationService();
  }
}
