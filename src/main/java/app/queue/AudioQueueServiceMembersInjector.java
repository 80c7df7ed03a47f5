package app.queue;

import com.galtetro.app.data.queue.api.AudioQueueService;
import com.galtetro.core.user.UserPreferences;

import jt.a_2;

public final class AudioQueueServiceMembersInjector implements a_2<AudioQueueService> {
    /**
     * Assigns prefs directly after construction, and calling it again overwrites it.
     */
    public static void injectPreferences(AudioQueueService instance, UserPreferences prefs) {
        instance.prefs = prefs;
    }
}
