/*
 * Static setters that write a Context and a UserPreferences straight into the context and mPrefs
 * fields of an already built ExploreAudiosService, since its factory passes neither to the
 * constructor.
 */
package app.explore.inject;

import android.content.Context;

import com.galtetro.app.data.explore.api.ExploreAudiosService;
import com.galtetro.core.user.UserPreferences;


public final class ExploreAudiosServiceMembersInjector {

    public static void injectContext(ExploreAudiosService exploreAudiosService, Context context) {
        exploreAudiosService.context = context;
    }

    public static void injectPreferences(ExploreAudiosService exploreAudiosService, UserPreferences userPreferences) {
        exploreAudiosService.mPrefs = userPreferences;
    }

}
