/*
 * Supplies an ApiService by passing the user preferences and the AmplitudeClient from their
 * providers to the module's provideAmplitudeTracker. get reads the user preferences provider first
 * and then the Amplitude provider, and calls the module each time with nothing cached.
 */
package app.di2;

import app.service2.ApiService;

import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserManagerFactory implements Factory<ApiService> {
    private final AppModule module;

    private final Provider<UserPreferences> userPreferencesProvider;

    /**
     * Written with the fully qualified AmplitudeClient name because that class is not imported
     * here.
     */
    private final Provider<com.amplitude.api.AmplitudeClient> amplitudeProvider;

    public UserManagerFactory(AppModule module,
                              Provider<UserPreferences> userPreferencesProvider,
                              Provider<com.amplitude.api.AmplitudeClient> amplitudeProvider) {
        this.module = module;
        this.userPreferencesProvider = userPreferencesProvider;
        this.amplitudeProvider = amplitudeProvider;
    }

    public static UserManagerFactory create(AppModule module,
                                            Provider<UserPreferences> userPreferencesProvider,
                                            Provider<com.amplitude.api.AmplitudeClient> amplitudeProvider) {
        return new UserManagerFactory(module, userPreferencesProvider, amplitudeProvider);
    }

    public static ApiService proxyProvideAmplitudeTracker(AppModule instance,
                                                     UserPreferences userPreferences,
                                                     com.amplitude.api.AmplitudeClient amplitude) {
        // checkNotNullFromProvides makes a null from the module throw a NullPointerException
        // rather than reach the caller.
        return Preconditions.checkNotNullFromProvides(instance.provideAmplitudeTracker(userPreferences, amplitude));
    }

    @Override
    public ApiService get() {
        // Argument order matches the module method: preferences first, then the Amplitude client.
        return proxyProvideAmplitudeTracker(module, userPreferencesProvider.get(), amplitudeProvider.get());
    }
}
