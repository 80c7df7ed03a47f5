package app.di.injection;


import app.di.dispatch.AudioQueueRepository;

/**
 * Overwrites audioQueueRepository on the given component.
 */
public final class ComponentInjector {

    public static void injectAudioQueueRepository(QueueComponent instance, AudioQueueRepository audioQueueRepository) {
        instance.audioQueueRepository = audioQueueRepository;
    }
}
