package app.presenter;

import app.playlist2.FollowPlaylistUseCase;

import com.galtetro.core.user.UserPreferences;


/**
 * These setters assign fields directly with no null check. The plan argument is stored in
 * followListCase.
 */
public final class ProfileEditorMembersInjector {
  public static void injectPlan(ProfileEditor instance, FollowPlaylistUseCase plan) {
    instance.followListCase = plan;
  }

  public static void injectUserPreferences(ProfileEditor instance, UserPreferences userPreferences) {
    instance.userPrefs = userPreferences;
  }
}
