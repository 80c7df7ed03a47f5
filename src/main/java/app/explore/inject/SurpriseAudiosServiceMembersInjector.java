/*
 * Static setter that writes a UserPreferences into the prefs field of an existing
 * SurpriseAudiosService, which its factory leaves unset.
 */
package app.explore.inject;

import com.galtetro.app.data.explore.api.SurpriseAudiosService;
import com.galtetro.core.user.UserPreferences;


public final class SurpriseAudiosServiceMembersInjector {

    public static void injectPreferences(SurpriseAudiosService surpriseAudiosService, UserPreferences userPreferences) {
        surpriseAudiosService.prefs = userPreferences;
    }

}
