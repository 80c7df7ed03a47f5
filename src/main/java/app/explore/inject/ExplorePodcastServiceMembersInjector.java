/*
 * Static setters that write a Context and a UserPreferences straight into the context and mPrefs
 * fields of an already built ExplorePodcastService, since its factory passes neither to the
 * constructor.
 */
package app.explore.inject;

import android.content.Context;

import com.galtetro.app.data.explore.api.ExplorePodcastService;
import com.galtetro.core.user.UserPreferences;


public final class ExplorePodcastServiceMembersInjector {

    public static void injectContext(ExplorePodcastService explorePodcastService, Context context) {
        explorePodcastService.context = context;
    }

    public static void injectPreferences(ExplorePodcastService explorePodcastService, UserPreferences userPreferences) {
        explorePodcastService.mPrefs = userPreferences;
    }

}
