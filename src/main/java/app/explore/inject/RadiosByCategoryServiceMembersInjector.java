/*
 * Static setters that write a Context and a UserPreferences straight into the context and mPrefs
 * fields of an already built RadiosByCategoryService, since its factory passes neither to the
 * constructor.
 */
package app.explore.inject;

import android.content.Context;

import com.galtetro.app.data.explore.api.RadiosByCategoryService;
import com.galtetro.core.user.UserPreferences;


public final class RadiosByCategoryServiceMembersInjector {

    public static void injectContext(RadiosByCategoryService radiosByCategoryService, Context context) {
        radiosByCategoryService.context = context;
    }

    public static void injectPreferences(RadiosByCategoryService radiosByCategoryService, UserPreferences userPreferences) {
        radiosByCategoryService.mPrefs = userPreferences;
    }

}
