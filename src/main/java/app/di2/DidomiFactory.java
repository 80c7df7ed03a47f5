/*
 * Supplies the Didomi object returned by the module's provideDidomi, calling the module on every
 * get; a null result is turned into a NullPointerException by checkNotNullFromProvides.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.didomi.sdk.Didomi;

public final class DidomiFactory implements Factory<Didomi> {
    private final AppModule module;

    public DidomiFactory(AppModule module){
        this.module = module;
    }

    public static DidomiFactory create(AppModule module){
        return new DidomiFactory(module);
    }

    public static Didomi proxyProvideDidomi(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideDidomi());
    }

    @Override
    public Didomi get() {
        return proxyProvideDidomi(module);
    }
}
