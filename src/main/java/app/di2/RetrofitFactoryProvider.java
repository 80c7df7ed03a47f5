/*
 * Supplies a RetrofitFactory by passing the Context from its provider to the module's
 * provideRetrofitFactory; each get consults both again and keeps nothing.
 */
package app.di2;

import android.content.Context;

import com.galtetro.app.api.RetrofitFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RetrofitFactoryProvider implements Factory<RetrofitFactory> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public RetrofitFactoryProvider(AppModule module,
                                   Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static RetrofitFactoryProvider create(AppModule module,
                                                Provider<Context> contextProvider) {
        return new RetrofitFactoryProvider(module, contextProvider);
    }

    /**
     * A null result from the module becomes a NullPointerException via checkNotNullFromProvides.
     */
    public static RetrofitFactory proxyProvideRetrofitFactory(AppModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.provideRetrofitFactory(context));
    }

    @Override
    public RetrofitFactory get() {
        // The context is fetched before the module method runs, on every call.
        return proxyProvideRetrofitFactory(module, contextProvider.get());
    }
}
