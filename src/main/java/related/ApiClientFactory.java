/*
 * Produces PlaylistRelatedService objects from an Android Context, app preferences, user
 * preferences and a Retrofit factory. The constructor and create only keep one provider per
 * dependency. get() reads each provider once and forwards the values to newInstance, which calls
 * the service constructor, so every get() returns a new service.
 */
package related;

import android.content.Context;

import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiClientFactory implements Factory {
  private final Provider<Context> context;

  private final Provider<AppPreferences> appPreferences;

  private final Provider<UserPreferences> userPreferences;

  private final Provider<RetrofitFactory> retrofitFactory;

  public ApiClientFactory(Provider<Context> context,
      Provider<AppPreferences> appPreferences,
      Provider<UserPreferences> userPreferences,
      Provider<RetrofitFactory> retrofitFactory) {
    this.context = context;
    this.appPreferences = appPreferences;
    this.userPreferences = userPreferences;
    this.retrofitFactory = retrofitFactory;
  }

  public static ApiClientFactory create(Provider<Context> context,
      Provider<AppPreferences> appPreferences, Provider<UserPreferences> userPreferences,
      Provider<RetrofitFactory> retrofitFactory) {
    return new ApiClientFactory(context, appPreferences, userPreferences, retrofitFactory);
  }

  /**
   * Usable without providers when all four values are already at hand; the order is context, app
   * preferences, user preferences, Retrofit factory.
   */
  public static PlaylistRelatedService newInstance(Context context, AppPreferences appPreferences,
      UserPreferences userPreferences, RetrofitFactory retrofitFactory) {
    return new PlaylistRelatedService(context, appPreferences, userPreferences, retrofitFactory);
  }

  @Override
  public PlaylistRelatedService get() {
    return newInstance(context.get(), appPreferences.get(), userPreferences.get(), retrofitFactory.get());
  }
}
