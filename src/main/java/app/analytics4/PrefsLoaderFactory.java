/*
 * Produces OpenAppEvent objects from a UserPreferences, an AppPreferences and a ScreenCache.
 * create stores three providers in a new factory. Each get call then asks every provider once and
 * passes the results to newInstance, which constructs the event. Code holding the three objects
 * can call newInstance directly and skip the providers.
 */
package app.analytics4;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PrefsLoaderFactory implements Factory<OpenAppEvent> {
    private final Provider<UserPreferences> userPreferencesProvider;
    private final Provider<AppPreferences> appPreferencesProvider;
    private final Provider<ScreenCache> screenCacheProvider;

    /**
     * Providers are kept as given and not queried until get runs, so building the factory creates
     * no dependencies.
     */
    public PrefsLoaderFactory(Provider<UserPreferences> userPreferencesProvider,
                              Provider<AppPreferences> appPreferencesProvider,
                              Provider<ScreenCache> screenCacheProvider) {
        this.userPreferencesProvider = userPreferencesProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.screenCacheProvider = screenCacheProvider;
    }

    public static PrefsLoaderFactory create(Provider<UserPreferences> userPreferencesProvider,
                                            Provider<AppPreferences> appPreferencesProvider,
                                            Provider<ScreenCache> screenCacheProvider) {
        return new PrefsLoaderFactory(userPreferencesProvider, appPreferencesProvider, screenCacheProvider);
    }

    public static OpenAppEvent newInstance(UserPreferences userPreferences,
                                           AppPreferences appPreferences,
                                           ScreenCache screenCache) {
        return new OpenAppEvent(userPreferences, appPreferences, screenCache);
    }

    @Override
    public OpenAppEvent get() {
        // One provider call each, in the order user, app, screen cache.
        return newInstance(userPreferencesProvider.get(), appPreferencesProvider.get(), screenCacheProvider.get());
    }
}
