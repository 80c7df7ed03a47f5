/*
 * Creates RelatedContentService objects from user preferences and a Retrofit factory; unlike the
 * related-playlist and related-podcast factories, it needs no Context or app preferences. The two
 * providers are kept from construction and only read in get(), which passes their values to
 * newInstance.
 */
package related;

import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkServiceFactory implements Factory {
  private final Provider<UserPreferences> userPreferences;

  private final Provider<RetrofitFactory> retrofitFactory;

  public NetworkServiceFactory(Provider<UserPreferences> userPreferences,
      Provider<RetrofitFactory> retrofitFactory) {
    this.userPreferences = userPreferences;
    this.retrofitFactory = retrofitFactory;
  }

  public static NetworkServiceFactory create(Provider<UserPreferences> userPreferences,
      Provider<RetrofitFactory> retrofitFactory) {
    return new NetworkServiceFactory(userPreferences, retrofitFactory);
  }

  public static RelatedContentService newInstance(UserPreferences userPreferences,
      RetrofitFactory retrofitFactory) {
    return new RelatedContentService(userPreferences, retrofitFactory);
  }

  @Override
  public RelatedContentService get() {
    // Each call resolves both providers again and returns a newly built service.
    return newInstance(userPreferences.get(), retrofitFactory.get());
  }
}
