package app.queue;

import com.galtetro.app.data.queue.api.AudioQueueService;

public final class AudioQueueServiceFactory implements dagger.internal.c_2 {
    /**
     * Only constructs; prefs is set by AudioQueueServiceMembersInjector.
     */
    public static AudioQueueService create() {
        return new AudioQueueService();
    }
}
