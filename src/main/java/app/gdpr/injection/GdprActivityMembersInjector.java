/*
 * Assigns a UserPreferences to a GdprActivity's userPreferences field; a later call replaces the
 * value, and null is stored unchanged.
 */
package app.gdpr.injection;

import com.galtetro.app.gdpr.presentation.view.GdprActivity;
import com.galtetro.core.user.UserPreferences;


public final class GdprActivityMembersInjector {

    public static void injectPreferences(GdprActivity instance, UserPreferences preferences) {
        instance.userPreferences = preferences;
    }

}
