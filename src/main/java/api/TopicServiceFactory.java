/*
 * Supplies TopicService instances built from a single UserPreferences dependency. get resolves the
 * provider on each call and passes the value to newInstance, which constructs a new TopicService;
 * nothing is cached here.
 */
package api;

import com.galtetro.app.topic.data.api.TopicService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopicServiceFactory implements Factory<TopicService> {
  private final Provider<UserPreferences> preferences;

  public TopicServiceFactory(Provider<UserPreferences> preferences) {
    this.preferences = preferences;
  }

  public static TopicServiceFactory create(Provider<UserPreferences> preferences) {
    return new TopicServiceFactory(preferences);
  }

  public static TopicService newInstance(UserPreferences preferences) {
    return new TopicService(preferences);
  }

  @Override
  public TopicService get() {
    return newInstance(preferences.get());
  }
}
