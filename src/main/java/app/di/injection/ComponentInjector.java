/*
 * Writes the dispatch-package repository into the audioQueueCache field of an injection-package
 * AudioQueueRepository, replacing any earlier value.
 */
package app.di.injection;


import app.di.dispatch.AudioQueueRepository;

public final class ComponentInjector {

    public static void injectAudioQueueRepository(app.di.injection.AudioQueueRepository instance, AudioQueueRepository audioQueueRepository) {
        instance.audioQueueCache = audioQueueRepository;
    }
}
