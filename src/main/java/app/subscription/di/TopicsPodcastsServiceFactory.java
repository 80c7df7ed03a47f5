/*
 * Builds a new TopicsPocastsService on each get() by field injection. After no-argument
 * construction, it sets the context and then the user preferences through
 * TopicsPodcastsServiceMembersInjector. The constructor and create() take the providers in that
 * same order, context first and preferences second.
 */
package app.subscription.di;

import android.content.Context;

import com.galtetro.app.data.subscription.api.TopicsPocastsService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

public final class TopicsPodcastsServiceFactory implements Factory<TopicsPocastsService> {
  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<UserPreferences> userPreferencesProvider;

  public TopicsPodcastsServiceFactory(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<UserPreferences> userPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static TopicsPodcastsServiceFactory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<UserPreferences> userPreferencesProvider) {
    return new TopicsPodcastsServiceFactory(contextProvider, userPreferencesProvider);
  }

  /**
   * Only constructs the service; get() fills its context and preferences.
   */
  public static TopicsPocastsService newInstance() {
    return new TopicsPocastsService();
  }

  @Override
  public TopicsPocastsService get() {
    TopicsPocastsService instance = newInstance();
    // The context is injected before the preferences, and each value is taken fresh from its
    // provider on every get().
    TopicsPodcastsServiceMembersInjector.injectContext(instance, contextProvider.get());
    TopicsPodcastsServiceMembersInjector.injectUserPreferences(instance, userPreferencesProvider.get());
    return instance;
  }
}
