package app.explore.inject;

import com.galtetro.app.data.explore.api.RadioCategoryService;
import com.galtetro.core.user.UserPreferences;

import dagger.MembersInjector;

public final class RadioCategoryServiceMembersInjector implements MembersInjector<RadioCategoryService> {

    /**
     * Assigns the prefs field directly; RadioCategoryServiceFactory calls this right after
     * building the instance.
     */
    public static void injectPreferences(RadioCategoryService radioCategoryService, UserPreferences userPreferences) {
        radioCategoryService.prefs = userPreferences;
    }
}
