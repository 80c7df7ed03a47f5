/*
 * Static setter that writes a UserPreferences into the prefs field of an existing
 * SurpriseCategoryService, which its factory leaves unset.
 */
package app.explore.inject;

import com.galtetro.app.data.explore.api.SurpriseCategoryService;
import com.galtetro.core.user.UserPreferences;


public final class SurpriseCategoryServiceMembersInjector {

    public static void injectPreferences(SurpriseCategoryService surpriseCategoryService, UserPreferences userPreferences) {
        surpriseCategoryService.prefs = userPreferences;
    }

}
