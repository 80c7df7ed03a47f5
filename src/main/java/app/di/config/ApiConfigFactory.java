/*
 * Supplies TrackingEventCache objects. One shared factory lives in a holder class initialised on
 * the first getInstance call, yet each get builds a new cache with no arguments.
 */
package app.di.config;

import dagger.internal.Factory;

public final class ApiConfigFactory implements Factory {
    @Override
    public TrackingEventCache get() {
        return newInstance();
    }

    private static final class ApiConfigFactoryHolder {
        private static final ApiConfigFactory INSTANCE = new ApiConfigFactory();
    }

    public static ApiConfigFactory getInstance() {
        return ApiConfigFactoryHolder.INSTANCE;
    }

    public static TrackingEventCache newInstance() {
        return new TrackingEventCache();
    }
}
