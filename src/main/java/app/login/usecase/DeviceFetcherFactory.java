package app.login.usecase;

import dagger.internal.c_2;

public final class DeviceFetcherFactory implements c_2 {
    /**
     * Each call returns a new instance; DeviceFetcherInjector sets its repository.
     */
    public static DeviceFetcher create() {
        return new DeviceFetcher();
    }

}
