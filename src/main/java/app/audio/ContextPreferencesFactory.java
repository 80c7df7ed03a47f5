/*
 * Supplies a new AudioRepository on every get by reading the context, app preferences, user
 * preferences and favourite audios source providers in that order and passing the results to
 * newInstance. Nothing is cached, so each call asks every provider again.
 */
package app.audio;

import android.content.Context;

import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import app.audiolist.FavouriteAudiosSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextPreferencesFactory implements Factory<AudioRepository> {
    private final Provider<Context> contextProvider;

    private final Provider<AppPreferences> appPreferencesProvider;

    private final Provider<UserPreferences> userPreferencesProvider;

    private final Provider<FavouriteAudiosSource> favouriteAudiosSourceProvider;

    /**
     * Only stores the four providers; none is read until get runs.
     */
    public ContextPreferencesFactory(Provider<Context> contextProvider, Provider<AppPreferences> appPreferencesProvider, Provider<UserPreferences> userPreferencesProvider, Provider<FavouriteAudiosSource> favouriteAudiosSourceProvider) {
        this.contextProvider = contextProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.userPreferencesProvider = userPreferencesProvider;
        this.favouriteAudiosSourceProvider = favouriteAudiosSourceProvider;
    }

    /**
     * Static twin of the constructor, storing the providers without reading them.
     */
    public static ContextPreferencesFactory create(Provider<Context> contextProvider, Provider<AppPreferences> appPreferencesProvider, Provider<UserPreferences> userPreferencesProvider, Provider<FavouriteAudiosSource> favouriteAudiosSourceProvider) {
        return new ContextPreferencesFactory(contextProvider, appPreferencesProvider, userPreferencesProvider, favouriteAudiosSourceProvider);
    }

    /**
     * Builds the repository straight from ready values with no providers involved; get goes
     * through this same path after reading its providers.
     */
    public static AudioRepository newInstance(Context context, AppPreferences appPreferences, UserPreferences userPreferences, FavouriteAudiosSource favouriteAudiosSource) {
        return new AudioRepository(context, appPreferences, userPreferences, favouriteAudiosSource);
    }

    @Override
    public AudioRepository get() {
        return newInstance(contextProvider.get(), appPreferencesProvider.get(), userPreferencesProvider.get(), favouriteAudiosSourceProvider.get());
    }
}
