package app.di.injectors;

import com.galtetro.core.user.UserPreferences;

import members.InstanceInjector;

public final class PreferencesMembersInjector implements InstanceInjector<FeaturedRecommendRepository> {
  /**
   * ContextPreferencesFactory.get() calls this right after constructing the repository.
   */
  public static void injectPreferences(FeaturedRecommendRepository instance,
      UserPreferences preferences) {
    instance.userPreferences = preferences;
  }
}
