/*
 * Builds OnboardingCategoriesEventTracker objects from user and app preferences only; unlike the
 * other preference factories in this package, it takes no ScreenCache. create wraps two providers,
 * get reads each once per call, and newInstance runs the constructor, so every get returns a fresh
 * tracker.
 */
package app.analytics4;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PrefsNotifierFactory implements Factory<OnboardingCategoriesEventTracker> {
    private final Provider<UserPreferences> userPreferencesProvider;
    private final Provider<AppPreferences> appPreferencesProvider;

    public PrefsNotifierFactory(Provider<UserPreferences> userPreferencesProvider,
                                Provider<AppPreferences> appPreferencesProvider) {
        this.userPreferencesProvider = userPreferencesProvider;
        this.appPreferencesProvider = appPreferencesProvider;
    }

    public static PrefsNotifierFactory create(Provider<UserPreferences> userPreferencesProvider,
                                              Provider<AppPreferences> appPreferencesProvider) {
        return new PrefsNotifierFactory(userPreferencesProvider, appPreferencesProvider);
    }

    /**
     * Direct entry point when both preference objects are already available; they reach the
     * constructor unchanged.
     */
    public static OnboardingCategoriesEventTracker newInstance(UserPreferences userPreferences, AppPreferences appPreferences) {
        return new OnboardingCategoriesEventTracker(userPreferences, appPreferences);
    }

    @Override
    public OnboardingCategoriesEventTracker get() {
        // The user provider is read before the app provider.
        return newInstance(userPreferencesProvider.get(), appPreferencesProvider.get());
    }
}
