/*
 * Creates PrefsHandler objects that take user preferences, app preferences and a ScreenCache. The
 * static create builds a factory around three providers. get draws one value from each provider
 * per call, then delegates to newInstance, the single place that invokes the PrefsHandler
 * constructor. No result is stored, so two get calls give two handlers.
 */
package app.analytics4;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PrefsHandlerFactory implements Factory<PrefsHandler> {
    private final Provider<UserPreferences> userPreferencesProvider;
    private final Provider<AppPreferences> appPreferencesProvider;
    private final Provider<ScreenCache> screenCacheProvider;

    public PrefsHandlerFactory(Provider<UserPreferences> userPreferencesProvider,
                               Provider<AppPreferences> appPreferencesProvider,
                               Provider<ScreenCache> screenCacheProvider) {
        this.userPreferencesProvider = userPreferencesProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.screenCacheProvider = screenCacheProvider;
    }

    public static PrefsHandlerFactory create(Provider<UserPreferences> userPreferencesProvider,
                                             Provider<AppPreferences> appPreferencesProvider,
                                             Provider<ScreenCache> screenCacheProvider) {
        return new PrefsHandlerFactory(userPreferencesProvider, appPreferencesProvider, screenCacheProvider);
    }

    /**
     * Usable without a factory when all three dependencies are already at hand; values are passed
     * through unchanged.
     */
    public static PrefsHandler newInstance(UserPreferences userPreferences,
                                               AppPreferences appPreferences,
                                               ScreenCache screenCache) {
        return new PrefsHandler(userPreferences, appPreferences, screenCache);
    }

    @Override
    public PrefsHandler get() {
        // Any exception from a provider's get propagates, and then no handler is built.
        return newInstance(userPreferencesProvider.get(), appPreferencesProvider.get(), screenCacheProvider.get());
    }
}
