package app.di.config;

import dagger.internal.c_2;

/**
 * A single factory instance is shared through getInstance, while get returns a new
 * TrackingEventCache each time.
 */
public final class ApiConfigFactory implements c_2 {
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
