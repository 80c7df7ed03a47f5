/*
 * Supplies AppPreferences by passing the Application from its provider to the module's
 * provideAppPreferences, on every get with nothing cached.
 */
package app.di2;

import android.app.Application;

import com.galtetro.app.model.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppPreferencesFactory implements Factory<AppPreferences> {
    private final AppModule module;

    private final Provider<Application> applicationProvider;

    public AppPreferencesFactory(AppModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static AppPreferencesFactory create(AppModule module,
                                               Provider<Application> applicationProvider) {
        return new AppPreferencesFactory(module, applicationProvider);
    }

    /**
     * A null from the module is rejected by checkNotNullFromProvides with a NullPointerException
     * rather than returned.
     */
    public static AppPreferences proxyProvideAppPreferences(AppModule instance, Application application) {
        return Preconditions.checkNotNullFromProvides(instance.provideAppPreferences(application));
    }

    @Override
    public AppPreferences get() {
        // The application is read from its provider on each call, before the module method runs.
        return proxyProvideAppPreferences(module, applicationProvider.get());
    }
}
