/*
 * Sets each of PrivacyManager's four fields, with one static method per field. The class must stay
 * in app.privacy because those fields have no access modifier. Each method overwrites its field
 * and does nothing else, so PrivacyManagerFactory can call them in any order.
 */
package app.privacy;

import com.galtetro.app.data.main.api.MainService;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import com.galtetro.app.mediabrowser.MediaSessionConnectorManager;


/**
 * Class to perform dependency injection
 */
public final class PrivacyManagerInjector {
    public static void injectMainService(PrivacyManager instance, MainService mainService) {
        instance.mainService = mainService;
    }

    public static void injectConsentManager(PrivacyManager instance, MediaSessionConnectorManager consentManager) {
        instance.consentManager = consentManager;
    }

    public static void injectAppPreferences(PrivacyManager instance, AppPreferences appPreferences) {
        instance.appPreferences = appPreferences;
    }

    public static void injectUserPreferences(PrivacyManager instance, UserPreferences userPreferences) {
        instance.userPreferences = userPreferences;
    }
}
