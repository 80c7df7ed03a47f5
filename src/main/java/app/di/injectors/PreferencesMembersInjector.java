/*
 * Sets mUserPrefs on an existing FeaturedRecommendRepository; ContextPreferencesFactory.get()
 * calls it right after construction.
 */
package app.di.injectors;

import com.galtetro.core.user.UserPreferences;


public final class PreferencesMembersInjector {
  public static void injectPreferences(FeaturedRecommendRepository instance,
      UserPreferences preferences) {
    instance.mUserPrefs = preferences;
  }
}
