/*
 * Supplies a PlayQueueManager by passing the Application from its provider to the module's
 * providePlayQueueManager; the factory stores no result, so any sharing depends on the module.
 */
package app.di2;

import android.app.Application;

import app.playqueue.PlayQueueManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayQueueManagerFactory implements Factory<PlayQueueManager> {
    private final AppModule module;

    private final Provider<Application> applicationProvider;

    public PlayQueueManagerFactory(AppModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static PlayQueueManagerFactory create(AppModule module,
                                                 Provider<Application> applicationProvider) {
        return new PlayQueueManagerFactory(module, applicationProvider);
    }

    /**
     * A null from the module is rejected with a NullPointerException by checkNotNullFromProvides.
     */
    public static PlayQueueManager proxyProvidePlayQueueManager(AppModule instance, Application application) {
        return Preconditions.checkNotNullFromProvides(instance.providePlayQueueManager(application));
    }

    @Override
    public PlayQueueManager get() {
        // The application provider is read on every call, before the module method runs.
        return proxyProvidePlayQueueManager(module, applicationProvider.get());
    }
}
