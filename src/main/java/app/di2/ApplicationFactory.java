/*
 * Supplies the Application returned by the module's provideApplication, asking the module again on
 * each get; checkNotNullFromProvides makes a null result throw a NullPointerException instead of
 * being returned.
 */
package app.di2;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
    private final AppModule module;

    public ApplicationFactory(AppModule module){
        this.module = module;
    }

    public static ApplicationFactory create(AppModule module){
        return new ApplicationFactory(module);
    }

    public static Application proxyProvideApplication(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideApplication());
    }

    @Override
    public Application get() {
        return proxyProvideApplication(module);
    }
}
