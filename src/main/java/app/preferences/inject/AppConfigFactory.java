/*
 * Dagger factory for PreferencesUpdater, which gets its dependencies through field injection
 * rather than through constructor arguments. The constructor or create stores three providers, for
 * the Context, UserPreferences and AppPreferences; get creates an empty PreferencesUpdater and
 * fills its fields through AppConfigMembersInjector before returning it, building a new object
 * each time.
 */
package app.preferences.inject;

import android.content.Context;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppConfigFactory implements Factory<PreferencesUpdater> {
    private final Provider<Context> contextProvider;
    private final Provider<UserPreferences> preferencesProvider;
    private final Provider<AppPreferences> appPreferencesProvider;

    public AppConfigFactory(Provider<Context> contextProvider, Provider<UserPreferences> preferencesProvider, Provider<AppPreferences> appPreferencesProvider) {
        this.contextProvider = contextProvider;
        this.preferencesProvider = preferencesProvider;
        this.appPreferencesProvider = appPreferencesProvider;
    }

    public static AppConfigFactory create(Provider<Context> contextProvider, Provider<UserPreferences> preferencesProvider, Provider<AppPreferences> appPreferencesProvider) {
        return new AppConfigFactory(contextProvider, preferencesProvider, appPreferencesProvider);
    }

    public static PreferencesUpdater newInstance() {
        return new PreferencesUpdater();
    }

    @Override
    public PreferencesUpdater get() {
        // Fields are set in the order context, user preferences, app preferences; newInstance on
        // its own returns an object that none of these three fields have been set on by this code.
        PreferencesUpdater instance = newInstance();
        AppConfigMembersInjector.injectContext(instance, contextProvider.get());
        AppConfigMembersInjector.injectPreferences(instance, preferencesProvider.get());
        AppConfigMembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
        return instance;
    }
}
