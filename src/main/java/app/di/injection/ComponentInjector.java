package app.di.injection;

import injector.InstanceInjector;

import app.di.dispatch.AudioQueueRepository;

/**
 * Overwrites audioQueueRepository on the given component.
 */
public final class ComponentInjector implements InstanceInjector<QueueComponent> {

    public static void injectAudioQueueRepository(QueueComponent instance, AudioQueueRepository audioQueueRepository) {
        instance.audioQueueRepository = audioQueueRepository;
    }
}
