/*
 * Builds SettingsService objects for Dagger by field injection. get() creates an instance with the
 * no-argument constructor and then sets its prefs, context and userPreferences fields through
 * SettingsServiceInjector.
 */
package settings;

import android.content.Context;

import com.galtetro.app.data.settings.api.SettingsService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsServiceFactory implements Factory {
    /**
     * prefsProvider and userPreferencesProvider both yield UserPreferences, but they fill two
     * different fields, prefs and userPreferences.
     */
    private final Provider<UserPreferences> prefsProvider;
    private final Provider<Context> contextProvider;
    private final Provider<UserPreferences> userPreferencesProvider;

    public SettingsServiceFactory(Provider<UserPreferences> prefsProvider, Provider<Context> contextProvider, Provider<UserPreferences> userPreferencesProvider) {
        this.prefsProvider = prefsProvider;
        this.contextProvider = contextProvider;
        this.userPreferencesProvider = userPreferencesProvider;
    }

    public static SettingsServiceFactory create(Provider<UserPreferences> prefsProvider, Provider<Context> contextProvider, Provider<UserPreferences> userPreferencesProvider) {
        return new SettingsServiceFactory(prefsProvider, contextProvider, userPreferencesProvider);
    }

    public static SettingsService newSettingsService() {
        return new SettingsService();
    }

    @Override
    public SettingsService get() {
        SettingsService instance = newSettingsService();
        // Each provider is called once per get(), so every call produces a new SettingsService
        // whose two UserPreferences fields hold whatever their own providers return.
        SettingsServiceInjector.injectPreferences(instance, prefsProvider.get());
        SettingsServiceInjector.injectContext(instance, contextProvider.get());
        SettingsServiceInjector.injectUserPreferences(instance, userPreferencesProvider.get());
        return instance;
    }
}
