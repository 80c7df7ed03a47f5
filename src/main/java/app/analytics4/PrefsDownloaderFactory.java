/*
 * Supplies StoryGroupShownEventTracker instances, each built from a UserPreferences, an
 * AppPreferences and a ScreenCache. A factory from create holds three providers. Its get fetches
 * one object from each and hands them to newInstance, which calls the tracker's constructor.
 * newInstance also serves callers that already hold the three objects, and each call produces a
 * separate tracker.
 */
package app.analytics4;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PrefsDownloaderFactory implements Factory<StoryGroupShownEventTracker> {
    private final Provider<UserPreferences> userPreferencesProvider;
    private final Provider<AppPreferences> appPreferencesProvider;
    /**
     * This provider is called anew on every get, so whether trackers share one cache depends on
     * the provider given.
     */
    private final Provider<ScreenCache> screenCacheProvider;

    public PrefsDownloaderFactory(Provider<UserPreferences> userPreferencesProvider,
                                  Provider<AppPreferences> appPreferencesProvider,
                                  Provider<ScreenCache> screenCacheProvider) {
        this.userPreferencesProvider = userPreferencesProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.screenCacheProvider = screenCacheProvider;
    }

    public static PrefsDownloaderFactory create(Provider<UserPreferences> userPreferencesProvider,
                                                Provider<AppPreferences> appPreferencesProvider,
                                                Provider<ScreenCache> screenCacheProvider) {
        return new PrefsDownloaderFactory(userPreferencesProvider, appPreferencesProvider, screenCacheProvider);
    }

    public static StoryGroupShownEventTracker newInstance(UserPreferences userPreferences,
                                                          AppPreferences appPreferences,
                                                          ScreenCache screenCache) {
        return new StoryGroupShownEventTracker(userPreferences, appPreferences, screenCache);
    }

    @Override
    public StoryGroupShownEventTracker get() {
        // Providers are read user, app, then screen cache, matching the constructor's parameter
        // order.
        return newInstance(userPreferencesProvider.get(), appPreferencesProvider.get(), screenCacheProvider.get());
    }
}
