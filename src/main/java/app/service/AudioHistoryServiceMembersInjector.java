package app.service;

import com.galtetro.app.data.myivoox.api.AudioHistoryService;
import com.galtetro.core.user.UserPreferences;

import jt.a_2;

public final class AudioHistoryServiceMembersInjector implements a_2<AudioHistoryService> {
    /**
     * Writes the public prefs field directly, after construction.
     */
    public static void injectPreferences(AudioHistoryService instance, UserPreferences prefs) {
        instance.prefs = prefs;
    }
}
