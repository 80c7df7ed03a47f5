/*
 * Static setter that writes a UserPreferences into the prefs field of an existing
 * RadioCategoryService; RadioCategoryServiceFactory.get calls it.
 */
package app.explore.inject;

import com.galtetro.app.data.explore.api.RadioCategoryService;
import com.galtetro.core.user.UserPreferences;


public final class RadioCategoryServiceMembersInjector {

    public static void injectPreferences(RadioCategoryService radioCategoryService, UserPreferences userPreferences) {
        radioCategoryService.prefs = userPreferences;
    }
}
