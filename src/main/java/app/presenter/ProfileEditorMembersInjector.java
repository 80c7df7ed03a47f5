/*
 * Sets two ProfileEditor fields after construction: the follow-playlist use case, and the user
 * preferences, which are stored in userPrefs. Each method overwrites one field and reads nothing,
 * so the two can be called in either order.
 */
package app.presenter;

import app.playlist2.FollowPlaylistUseCase;

import com.galtetro.core.user.UserPreferences;


/**
 * These setters assign fields directly with no null check.
 */
public final class ProfileEditorMembersInjector {
  public static void injectFollowListCase(ProfileEditor instance, FollowPlaylistUseCase followListCase) {
    instance.followListCase = followListCase;
  }

  public static void injectUserPreferences(ProfileEditor instance, UserPreferences userPreferences) {
    instance.userPrefs = userPreferences;
  }
}
