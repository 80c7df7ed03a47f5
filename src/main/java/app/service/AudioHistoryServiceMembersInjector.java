/*
 * Writes the given UserPreferences into the prefs field of an already constructed
 * AudioHistoryService.
 */
package app.service;

import com.galtetro.app.data.myivoox.api.AudioHistoryService;
import com.galtetro.core.user.UserPreferences;


public final class AudioHistoryServiceMembersInjector {
    public static void injectPreferences(AudioHistoryService instance, UserPreferences prefs) {
        instance.prefs = prefs;
    }
}
