/*
 * Sets the prefs field of an existing AudioQueueService to the given UserPreferences.
 */
package app.queue;

import com.galtetro.app.data.queue.api.AudioQueueService;
import com.galtetro.core.user.UserPreferences;


public final class AudioQueueServiceMembersInjector {
    public static void injectPreferences(AudioQueueService instance, UserPreferences prefs) {
        instance.prefs = prefs;
    }
}
