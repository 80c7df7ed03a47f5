/*
 * Hands out AnalyticsService objects. The factory itself is a single instance created lazily in a
 * nested holder class, while every get or newInstance call builds a new service.
 */
package app.data.analytics;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory {
    private static final class CacheHolder {
        private static final SingletonFactory INSTANCE = new SingletonFactory();
    }

    @Override
    public AnalyticsService get() {
        return newInstance();
    }

    public static SingletonFactory getInstance() {
        return CacheHolder.INSTANCE;
    }

    public static AnalyticsService newInstance() {
        return new AnalyticsService();
    }
}
