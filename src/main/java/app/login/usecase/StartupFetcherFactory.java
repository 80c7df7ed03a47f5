package app.login.usecase;

import dagger.internal.c_2;

public final class StartupFetcherFactory implements c_2 {
    /**
     * Each call returns a new instance; StartupFetcherInjector sets its fields.
     */
    public static StartupFetcher create() {
        return new StartupFetcher();
    }

}
