/*
 * Supplies ExploreTopicRepository instances from a UserPreferences provider and a RetrofitFactory
 * provider. get resolves both providers on every call and hands the values to newInstance, which
 * calls the repository constructor with preferences first. Code that already holds both
 * dependencies can call newInstance directly.
 */
package api;

import com.galtetro.app.api.RetrofitFactory;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiFactory implements Factory<ExploreTopicRepository> {
  private final Provider<UserPreferences> preferences;

  private final Provider<RetrofitFactory> retrofitFactory;

  public ApiFactory(Provider<UserPreferences> preferences,
      Provider<RetrofitFactory> retrofitFactory) {
    this.preferences = preferences;
    this.retrofitFactory = retrofitFactory;
  }

  public static ApiFactory create(Provider<UserPreferences> preferences,
      Provider<RetrofitFactory> retrofitFactory) {
    return new ApiFactory(preferences, retrofitFactory);
  }

  public static ExploreTopicRepository newInstance(UserPreferences preferences,
      RetrofitFactory retrofitFactory) {
    return new ExploreTopicRepository(preferences, retrofitFactory);
  }

  @Override
  public ExploreTopicRepository get() {
    return newInstance(preferences.get(), retrofitFactory.get());
  }
}
