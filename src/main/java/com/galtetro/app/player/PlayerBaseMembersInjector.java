/*
 * Writes a StoreEventCase and a UserPreferences into an AudioPlayer's eventSource and
 * userPreferences fields; callers must run both before those fields are read.
 */
package com.galtetro.app.player;

import com.galtetro.core.user.UserPreferences;

import listen.events.StoreEventCase;


public final class PlayerBaseMembersInjector {
  public static void injectEventSource(AudioPlayer instance, StoreEventCase eventSource) {
    instance.eventSource = eventSource;
  }

  public static void injectUserPreferences(AudioPlayer instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
