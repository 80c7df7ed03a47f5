/*
 * Sets the five dependencies of a SettingsFragment, with one static method per field, each a
 * direct assignment. No method reads another field, so the order is free, but the fragment holds
 * all five only once every method has run.
 */
package app.settings.appearance;

import android.content.Context;

import app.di.sessions.DeleteTokenUseCase;
import app.notifications.settings.SettingsPresenter;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

public final class UserMembersInjector {

   public static void injectContext(SettingsFragment instance, Context paramUserPreferences) {
      // The parameter named paramUserPreferences carries the Context, and it is stored in
      // appContext.
      instance.appContext = paramUserPreferences;
   }

   public static void injectPreferences(SettingsFragment instance, AppPreferences paramAmplitudeFactory) {
      instance.appPreferences = paramAmplitudeFactory;
   }

   public static void injectDeleteFcmToken(SettingsFragment instance, DeleteTokenUseCase deleteFcmToken) {
      instance.deleteFcmToken = deleteFcmToken;
   }

   public static void injectPresenter(SettingsFragment instance, SettingsPresenter presenter) {
      instance.presenter = presenter;
   }

   public static void injectUserPreferences(SettingsFragment instance, UserPreferences paramUserPreferences2) {
      instance.userPreferences = paramUserPreferences2;
   }
}
