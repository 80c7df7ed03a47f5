/*
 * Provides PresentOfferEvent objects whose constructor takes user preferences, app preferences and
 * a ScreenCache. create wraps three providers in a factory, and get asks each provider for one
 * value and passes the three to newInstance. The factory keeps no built object, so each get
 * returns a distinct PresentOfferEvent. The dependencies inside may still be shared if the
 * providers share them.
 */
package app.analytics4;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PrefsTrackerFactory implements Factory<PresentOfferEvent> {
    private final Provider<UserPreferences> userPreferencesProvider;
    private final Provider<AppPreferences> appPreferencesProvider;
    private final Provider<ScreenCache> screenCacheProvider;

    public PrefsTrackerFactory(Provider<UserPreferences> userPreferencesProvider,
                               Provider<AppPreferences> appPreferencesProvider,
                               Provider<ScreenCache> screenCacheProvider) {
        this.userPreferencesProvider = userPreferencesProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.screenCacheProvider = screenCacheProvider;
    }

    public static PrefsTrackerFactory create(Provider<UserPreferences> userPreferencesProvider,
                                             Provider<AppPreferences> appPreferencesProvider,
                                             Provider<ScreenCache> screenCacheProvider) {
        return new PrefsTrackerFactory(userPreferencesProvider, appPreferencesProvider, screenCacheProvider);
    }

    /**
     * Skips the providers entirely; arguments reach the constructor in the order given, with no
     * checks.
     */
    public static PresentOfferEvent newInstance(UserPreferences userPreferences,
                                                AppPreferences appPreferences,
                                                ScreenCache screenCache) {
        return new PresentOfferEvent(userPreferences, appPreferences, screenCache);
    }

    @Override
    public PresentOfferEvent get() {
        // Left-to-right evaluation reads user, app, then screen cache.
        return newInstance(userPreferencesProvider.get(), appPreferencesProvider.get(), screenCacheProvider.get());
    }
}
