package app.di.dispatch;

import android.content.Context;

import dagger.internal.Factory;

import app.di.config.TrackingEventCache;

import javax.inject.Provider;

public final class DispatcherFactory implements Factory {
    private final Provider<TrackingEventCache> trackingEventCache;
    private final Provider<Context> context;

    public DispatcherFactory(Provider<TrackingEventCache> trackingEventCache, Provider<Context> context) {
        this.trackingEventCache = trackingEventCache;
        this.context = context;
    }

    public static DispatcherFactory create(Provider<TrackingEventCache> trackingEventCache, Provider<Context> context) {
        return new DispatcherFactory(trackingEventCache, context);
    }

    /**
     * Resolves trackingEventCache before context. The repository is constructed with trackingEventCache first and receives its
     * context only afterwards. A new instance is built on every call.
     */
    @Override
    public AudioQueueRepository get() {
        AudioQueueRepository instance = newInstance(this.trackingEventCache.get());
        DispatcherContextInjector.injectContext(instance, this.context.get());
        return instance;
    }

    public static AudioQueueRepository newInstance(TrackingEventCache trackingEventCache) {
        return new AudioQueueRepository(trackingEventCache);
    }
}
