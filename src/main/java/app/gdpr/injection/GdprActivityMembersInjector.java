package app.gdpr.injection;

import com.galtetro.app.gdpr.presentation.view.GdprActivity;
import com.galtetro.core.user.UserPreferences;

import jt.a_2;

/**
 * Writes GdprActivity's field directly from another package, so userPreferences must stay public.
 */
public final class GdprActivityMembersInjector implements a_2<GdprActivity> {

    public static void injectPreferences(GdprActivity instance, UserPreferences preferences) {
        instance.userPreferences = preferences;
    }

}
