/*
 * Builds CacheService objects from user preferences, app preferences and a ScreenCache. create
 * wraps three providers into a factory whose get pulls one value from each and passes them to
 * newInstance. newInstance can also be called directly with ready objects. Nothing is kept between
 * calls, so every get returns a new CacheService.
 */
package app.analytics4;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PrefsCacheFactory implements Factory<CacheService> {
    private final Provider<UserPreferences> userPreferencesProvider;
    private final Provider<AppPreferences> appPreferencesProvider;
    private final Provider<ScreenCache> screenCacheProvider;

    public PrefsCacheFactory(Provider<UserPreferences> userPreferencesProvider,
                               Provider<AppPreferences> appPreferencesProvider,
                               Provider<ScreenCache> screenCacheProvider) {
        this.userPreferencesProvider = userPreferencesProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.screenCacheProvider = screenCacheProvider;
    }

    public static PrefsCacheFactory create(Provider<UserPreferences> userPreferencesProvider,
                                             Provider<AppPreferences> appPreferencesProvider,
                                             Provider<ScreenCache> screenCacheProvider) {
        return new PrefsCacheFactory(userPreferencesProvider, appPreferencesProvider, screenCacheProvider);
    }

    /**
     * Arguments pass straight to the CacheService constructor in the same order, and no null
     * checks happen here.
     */
    public static CacheService newInstance(UserPreferences userPreferences,
                                               AppPreferences appPreferences,
                                               ScreenCache screenCache) {
        return new CacheService(userPreferences, appPreferences, screenCache);
    }

    @Override
    public CacheService get() {
        // Java evaluates the arguments left to right, so the user, app and screen-cache providers
        // are read in that order.
        return newInstance(userPreferencesProvider.get(), appPreferencesProvider.get(), screenCacheProvider.get());
    }
}
