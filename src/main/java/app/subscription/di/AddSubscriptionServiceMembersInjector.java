/*
 * Writes dependencies straight into the public or package-visible fields appPreferences and
 * mContext of an already constructed AddSubscriptionService. The factory calls both methods after
 * construction.
 */
package app.subscription.di;

import android.content.Context;

import com.galtetro.app.data.subscription.api.AddSubscriptionService;
import com.galtetro.app.model.AppPreferences;


public final class AddSubscriptionServiceMembersInjector {
  public static void injectAppPreferences(AddSubscriptionService instance,
      AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectContext(AddSubscriptionService instance, Context context) {
    instance.mContext = context;
  }
}
