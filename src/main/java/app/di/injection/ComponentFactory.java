/*
 * Produces the app.di.injection AudioQueueRepository, while the imported simple name refers to the
 * app.di.dispatch one, which is only injected. get builds the instance first and then sets its
 * audioQueueCache through ComponentInjector; newInstance on its own returns an object with that
 * field unset.
 */
package app.di.injection;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.di.dispatch.AudioQueueRepository;

public final class ComponentFactory implements Factory<app.di.injection.AudioQueueRepository> {
    private final Provider<AudioQueueRepository> audioQueueRepositoryProvider;

    public ComponentFactory(Provider<AudioQueueRepository> audioQueueRepositoryProvider) {
        this.audioQueueRepositoryProvider = audioQueueRepositoryProvider;
    }

    @Override
    public app.di.injection.AudioQueueRepository get() {
        app.di.injection.AudioQueueRepository instance = newInstance();
        ComponentInjector.injectAudioQueueRepository(instance, audioQueueRepositoryProvider.get());
        return instance;
    }

    public static ComponentFactory create(Provider<AudioQueueRepository> audioQueueRepositoryProvider) {
        return new ComponentFactory(audioQueueRepositoryProvider);
    }

    public static app.di.injection.AudioQueueRepository newInstance() {
        return new app.di.injection.AudioQueueRepository();
    }
}
