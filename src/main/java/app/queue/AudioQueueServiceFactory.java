/*
 * Creates an AudioQueueService with its no-argument constructor and no dependencies.
 */
package app.queue;

import com.galtetro.app.data.queue.api.AudioQueueService;

public final class AudioQueueServiceFactory {
    public static AudioQueueService create() {
        return new AudioQueueService();
    }
}
