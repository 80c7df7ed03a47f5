/*
 * Makes PlayAudioEvent objects from a UserPreferences, an AppPreferences and a ScreenCache. The
 * factory from create holds one provider per dependency. Each get resolves all three and hands
 * them to newInstance, which constructs the event. newInstance is static, so callers with the
 * objects in hand can use it without any factory.
 */
package app.analytics4;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PrefsSyncFactory implements Factory<PlayAudioEvent> {
    private final Provider<UserPreferences> userPreferencesProvider;
    private final Provider<AppPreferences> appPreferencesProvider;
    private final Provider<ScreenCache> screenCacheProvider;

    /**
     * The constructor only stores the providers; none is called until get.
     */
    public PrefsSyncFactory(Provider<UserPreferences> userPreferencesProvider,
                            Provider<AppPreferences> appPreferencesProvider,
                            Provider<ScreenCache> screenCacheProvider) {
        this.userPreferencesProvider = userPreferencesProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.screenCacheProvider = screenCacheProvider;
    }

    public static PrefsSyncFactory create(Provider<UserPreferences> userPreferencesProvider,
                                          Provider<AppPreferences> appPreferencesProvider,
                                          Provider<ScreenCache> screenCacheProvider) {
        return new PrefsSyncFactory(userPreferencesProvider, appPreferencesProvider, screenCacheProvider);
    }

    public static PlayAudioEvent newInstance(UserPreferences userPreferences,
                                             AppPreferences appPreferences,
                                             ScreenCache screenCache) {
        return new PlayAudioEvent(userPreferences, appPreferences, screenCache);
    }

    @Override
    public PlayAudioEvent get() {
        // Every call returns a new PlayAudioEvent, since no instance is remembered.
        return newInstance(userPreferencesProvider.get(), appPreferencesProvider.get(), screenCacheProvider.get());
    }
}
