/*
 * Supplies a Context by passing the Application from its provider to the module's
 * provideApplicationContext, repeating both steps on every get.
 */
package app.di2;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextFactory implements Factory<Context> {
    private final AppModule module;

    private final Provider<Application> applicationProvider;

    public ContextFactory(AppModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static ContextFactory create(AppModule module, Provider<Application> applicationProvider) {
        return new ContextFactory(module, applicationProvider);
    }

    /**
     * checkNotNullFromProvides throws a NullPointerException when the module returns null, so get
     * never yields null.
     */
    public static Context proxyProvideContext(AppModule instance, Application application) {
        return Preconditions.checkNotNullFromProvides(instance.provideApplicationContext(application));
    }

    @Override
    public Context get() {
        // The application is fetched first and handed straight to the module.
        return proxyProvideContext(module, applicationProvider.get());
    }
}
