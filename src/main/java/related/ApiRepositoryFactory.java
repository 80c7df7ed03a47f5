/*
 * Creates PodcastRelatedService objects from an Android Context, app preferences, user preferences
 * and a Retrofit factory. Only the providers are stored. get() resolves each of them once, passes
 * the values to newInstance and returns the new service it builds, so no instance is reused
 * between calls.
 */
package related;

import android.content.Context;

import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiRepositoryFactory implements Factory {
  private final Provider<Context> context;

  private final Provider<AppPreferences> appPreferences;

  private final Provider<UserPreferences> userPreferences;

  private final Provider<RetrofitFactory> retrofitFactory;

  /**
   * Plain storage of the four providers; nothing is resolved at construction time.
   */
  public ApiRepositoryFactory(Provider<Context> context,
      Provider<AppPreferences> appPreferences,
      Provider<UserPreferences> userPreferences,
      Provider<RetrofitFactory> retrofitFactory) {
    this.context = context;
    this.appPreferences = appPreferences;
    this.userPreferences = userPreferences;
    this.retrofitFactory = retrofitFactory;
  }

  public static ApiRepositoryFactory create(Provider<Context> context,
      Provider<AppPreferences> appPreferences, Provider<UserPreferences> userPreferences,
      Provider<RetrofitFactory> retrofitFactory) {
    return new ApiRepositoryFactory(context, appPreferences, userPreferences, retrofitFactory);
  }

  public static PodcastRelatedService newInstance(Context context, AppPreferences appPreferences,
      UserPreferences userPreferences, RetrofitFactory retrofitFactory) {
    return new PodcastRelatedService(context, appPreferences, userPreferences, retrofitFactory);
  }

  @Override
  public PodcastRelatedService get() {
    // Providers are read in parameter order, once each per call.
    return newInstance(context.get(), appPreferences.get(), userPreferences.get(), retrofitFactory.get());
  }
}
