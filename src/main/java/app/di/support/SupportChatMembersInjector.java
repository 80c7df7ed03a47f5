/*
 * Sets DorvoTorSyncUseCase's two dependencies by writing its fields directly, so that an instance
 * SupportChatFactory creates empty gets filled in.
 */
package app.di.support;

import com.galtetro.app.data.myivoox.api.SupportService;
import com.galtetro.core.user.UserPreferences;


public final class SupportChatMembersInjector {
  /**
   * Overwrites any value already set, so calling it again replaces the service.
   */
  public static void setSupportService(DorvoTorSyncUseCase instance,
      SupportService supportService) {
    instance.supportService = supportService;
  }

  public static void setUserPreferences(DorvoTorSyncUseCase instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
