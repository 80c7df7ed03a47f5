/*
 * Dagger factory that creates a new StartupFetcher on each get(); its three fields are injected
 * afterwards.
 */
package app.login.usecase;

import dagger.internal.Factory;

public final class StartupFetcherFactory implements Factory {
    public static StartupFetcher create() {
        return new StartupFetcher();
    }

    @Override
    public StartupFetcher get() {
        return create();
    }

}
