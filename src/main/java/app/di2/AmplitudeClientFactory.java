/*
 * Supplies the AmplitudeClient that the module's provideAmplitudeClient returns, calling the
 * module again on every get. checkNotNullFromProvides throws a NullPointerException if the module
 * returns null, so callers never receive null.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AmplitudeClientFactory implements Factory<com.amplitude.api.AmplitudeClient> {
    private final AppModule module;

    public AmplitudeClientFactory(AppModule module){
        this.module = module;
    }

    public static AmplitudeClientFactory create(AppModule module){
        return new AmplitudeClientFactory(module);
    }

    public static com.amplitude.api.AmplitudeClient proxyProvideAmplitudeClient(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideAmplitudeClient());
    }

    @Override
    public com.amplitude.api.AmplitudeClient get() {
        return proxyProvideAmplitudeClient(module);
    }
}
