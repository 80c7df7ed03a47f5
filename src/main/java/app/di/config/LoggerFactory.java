/*
 * Supplies DynamicTrackingEventCache objects. A single factory instance is created lazily in a
 * nested holder class on the first getInstance call, and each get constructs a new cache.
 */
package app.di.config;

import dagger.internal.Factory;

public final class LoggerFactory implements Factory {
    @Override
    public DynamicTrackingEventCache get() {
        return newInstance();
    }

    private static final class LoggerFactoryHolder {
        private static final LoggerFactory INSTANCE = new LoggerFactory();
    }

    public static LoggerFactory getInstance() {
        return LoggerFactoryHolder.INSTANCE;
    }

    public static DynamicTrackingEventCache newInstance() {
        return new DynamicTrackingEventCache();
    }
}
