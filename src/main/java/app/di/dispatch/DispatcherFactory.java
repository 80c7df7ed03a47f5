package app.di.dispatch;

import android.content.Context;

import dagger.internal.Factory;

import app.di.config.TrackingEventCache;

import javax.inject.Provider;

public final class DispatcherFactory implements Factory {
    private final Provider<TrackingEventCache> api;
    private final Provider<Context> context;

    public DispatcherFactory(Provider<TrackingEventCache> api, Provider<Context> context) {
        this.api = api;
        this.context = context;
    }

    public static DispatcherFactory create(Provider<TrackingEventCache> api, Provider<Context> context) {
        return new DispatcherFactory(api, context);
    }

    /**
     * Resolves api before context. The repository is constructed with api first and receives its
     * context only afterwards. A new instance is built on every call.
     */
    @Override
    public AudioQueueRepository get() {
        AudioQueueRepository instance = newInstance(this.api.get());
        DispatcherContextInjector.injectContext(instance, this.context.get());
        return instance;
    }

    public static AudioQueueRepository newInstance(TrackingEventCache api) {
        return new AudioQueueRepository(api);
    }
}
