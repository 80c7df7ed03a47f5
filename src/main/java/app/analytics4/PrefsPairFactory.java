/*
 * Supplies LoginRegisterEvent objects built from a UserPreferences and an AppPreferences. A
 * factory made by create keeps two providers. Each get reads both once and passes them to
 * newInstance, which calls the event's constructor. Nothing is cached, so each get yields a new
 * event.
 */
package app.analytics4;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PrefsPairFactory implements Factory<LoginRegisterEvent> {
    private final Provider<UserPreferences> userPreferencesProvider;
    private final Provider<AppPreferences> appPreferencesProvider;

    public PrefsPairFactory(Provider<UserPreferences> userPreferencesProvider,
                            Provider<AppPreferences> appPreferencesProvider) {
        this.userPreferencesProvider = userPreferencesProvider;
        this.appPreferencesProvider = appPreferencesProvider;
    }

    public static PrefsPairFactory create(Provider<UserPreferences> userPreferencesProvider,
                                          Provider<AppPreferences> appPreferencesProvider) {
        return new PrefsPairFactory(userPreferencesProvider, appPreferencesProvider);
    }

    /**
     * Can be called without providers; the arguments go to the constructor as they are.
     */
    public static LoginRegisterEvent newInstance(UserPreferences userPreferences, AppPreferences appPreferences) {
        return new LoginRegisterEvent(userPreferences, appPreferences);
    }

    @Override
    public LoginRegisterEvent get() {
        return newInstance(userPreferencesProvider.get(), appPreferencesProvider.get());
    }
}
