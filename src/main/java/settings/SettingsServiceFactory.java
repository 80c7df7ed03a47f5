package settings;

import android.content.Context;

import com.galtetro.app.data.settings.api.SettingsService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SettingsService empty and then fills its fields from the three providers.
 */
public final class SettingsServiceFactory implements Factory {
    private final Provider<UserPreferences> userPreferencesProvider;
    private final Provider<Context> contextProvider;
    private final Provider<UserPreferences> appPreferencesProvider;

    public SettingsServiceFactory(Provider<UserPreferences> userPreferencesProvider, Provider<Context> contextProvider, Provider<UserPreferences> appPreferencesProvider) {
        this.userPreferencesProvider = userPreferencesProvider;
        this.contextProvider = contextProvider;
        this.appPreferencesProvider = appPreferencesProvider;
    }

    public static SettingsServiceFactory create(Provider<UserPreferences> userPreferencesProvider, Provider<Context> contextProvider, Provider<UserPreferences> appPreferencesProvider) {
        return new SettingsServiceFactory(userPreferencesProvider, contextProvider, appPreferencesProvider);
    }

    public static SettingsService newSettingsService() {
        return new SettingsService();
    }

    @Override
    public SettingsService get() {
        // Every call creates a new instance and asks each provider again. The two UserPreferences
        // providers feed different fields: the first goes to prefs, the third to userPreferences.
        SettingsService instance = newSettingsService();
        SettingsServiceInjector.injectPreferences(instance, userPreferencesProvider.get());
        SettingsServiceInjector.injectContext(instance, contextProvider.get());
        SettingsServiceInjector.injectUserPreferences(instance, appPreferencesProvider.get());
        return instance;
    }
}
