/*
 * Creates GdprEventCache objects, each needing user preferences, app preferences and a
 * ScreenCache. create packs three providers into a factory. get queries each provider once and
 * forwards the values to newInstance, the one spot that calls the GdprEventCache constructor.
 * Because no instance is held here, every get builds a separate object, even if the providers
 * return shared dependencies.
 */
package app.analytics4;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PrefsServiceFactory implements Factory<GdprEventCache> {
    private final Provider<UserPreferences> userPreferencesProvider;
    private final Provider<AppPreferences> appPreferencesProvider;
    /**
     * Read on every get, so the ScreenCache passed in is whatever this provider returns at that
     * moment.
     */
    private final Provider<ScreenCache> screenCacheProvider;

    public PrefsServiceFactory(Provider<UserPreferences> userPreferencesProvider,
                               Provider<AppPreferences> appPreferencesProvider,
                               Provider<ScreenCache> screenCacheProvider) {
        this.userPreferencesProvider = userPreferencesProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.screenCacheProvider = screenCacheProvider;
    }

    public static PrefsServiceFactory create(Provider<UserPreferences> userPreferencesProvider,
                                             Provider<AppPreferences> appPreferencesProvider,
                                             Provider<ScreenCache> screenCacheProvider) {
        return new PrefsServiceFactory(userPreferencesProvider, appPreferencesProvider, screenCacheProvider);
    }

    public static GdprEventCache newInstance(UserPreferences userPreferences,
                                               AppPreferences appPreferences,
                                               ScreenCache screenCache) {
        return new GdprEventCache(userPreferences, appPreferences, screenCache);
    }

    @Override
    public GdprEventCache get() {
        // Provider order here matches the constructor: user, app, screen cache.
        return newInstance(userPreferencesProvider.get(), appPreferencesProvider.get(), screenCacheProvider.get());
    }
}
