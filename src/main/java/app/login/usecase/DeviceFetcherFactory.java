/*
 * Dagger factory that returns a new DeviceFetcher on each get(), with its repository still unset.
 */
package app.login.usecase;

import dagger.internal.Factory;

public final class DeviceFetcherFactory implements Factory {
    public static DeviceFetcher create() {
        return new DeviceFetcher();
    }

    @Override
    public DeviceFetcher get() {
        return create();
    }

}
