/*
 * Supplies Resources by passing the Application from its provider to the module's
 * provideResources, repeating both steps on every get without caching.
 */
package app.di2;

import android.app.Application;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourcesFactory implements Factory<Resources> {
    private final AppModule module;

    private final Provider<Application> applicationProvider;

    public ResourcesFactory(AppModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static ResourcesFactory create(AppModule module,
                                          Provider<Application> applicationProvider) {
        return new ResourcesFactory(module, applicationProvider);
    }

    /**
     * checkNotNullFromProvides makes a null from the module throw a NullPointerException, so get
     * never returns null.
     */
    public static Resources proxyProvideResources(AppModule instance, Application application) {
        return Preconditions.checkNotNullFromProvides(instance.provideResources(application));
    }

    @Override
    public Resources get() {
        // The application is read first, then handed to the module.
        return proxyProvideResources(module, applicationProvider.get());
    }
}
