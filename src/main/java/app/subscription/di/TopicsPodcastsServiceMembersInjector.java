/*
 * Assigns the given UserPreferences and Context directly to the preferences and context fields of
 * an existing TopicsPocastsService. The factory calls injectContext first.
 */
package app.subscription.di;

import android.content.Context;

import com.galtetro.app.data.subscription.api.TopicsPocastsService;
import com.galtetro.core.user.UserPreferences;


public final class TopicsPodcastsServiceMembersInjector {
  public static void injectUserPreferences(TopicsPocastsService instance,
      UserPreferences userPreferences) {
    instance.preferences = userPreferences;
  }

  public static void injectContext(TopicsPocastsService instance, Context context) {
    instance.context = context;
  }
}
