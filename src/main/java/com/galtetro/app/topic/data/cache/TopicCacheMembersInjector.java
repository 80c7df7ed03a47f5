/*
 * Two static setters that assign a Context and a UserPreferences directly into TopicCache fields.
 * TopicCacheFactory calls them after construction.
 */
package com.galtetro.app.topic.data.cache;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;


public final class TopicCacheMembersInjector {
  public static void injectContext(TopicCache instance, Context context) {
    instance.context = context;
  }

  public static void injectUserPreferences(TopicCache instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
