/*
 * Supplies an ExecuteCoroutineDelegate from the module's provideExecuteCoroutineDelegate, which is
 * called again on each get, so whether instances are shared depends on the module alone.
 * checkNotNullFromProvides throws a NullPointerException on a null result.
 */
package app.di2;

import app.playback3.ExecuteCoroutineDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExecuteCoroutineDelegateFactory implements Factory<ExecuteCoroutineDelegate> {
    private final AppModule module;

    public ExecuteCoroutineDelegateFactory(AppModule module){
        this.module = module;
    }

    public static ExecuteCoroutineDelegateFactory create(AppModule module){
        return new ExecuteCoroutineDelegateFactory(module);
    }

    public static ExecuteCoroutineDelegate proxyProvideExecuteCoroutineDelegate(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideExecuteCoroutineDelegate());
    }

    @Override
    public ExecuteCoroutineDelegate get() {
        return proxyProvideExecuteCoroutineDelegate(module);
    }
}
