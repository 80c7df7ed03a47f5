/*
 * Builds a PrivacyManager in two steps: newInstance calls the no-argument constructor, then get
 * fills its four fields through PrivacyManagerInjector, reading each value from its provider. The
 * object is ready only once get returns, because fetchGdprStatus and isConsentGiven call
 * mainService, which is still null after newInstance alone.
 */
package app.privacy;

import com.galtetro.app.data.main.api.MainService;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import com.galtetro.app.mediabrowser.MediaSessionConnectorManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A creation factory
 */
public final class PrivacyManagerFactory implements Factory<PrivacyManager> {
    private final Provider<AppPreferences> appPreferences;

    private final Provider<MainService> mainService;

    /**
     * Supplies the MediaSessionConnectorManager stored in the consentManager field.
     */
    private final Provider<MediaSessionConnectorManager> consentManager;

    private final Provider<UserPreferences> userPreferences;

    public PrivacyManagerFactory(Provider<AppPreferences> appPreferences,
            Provider<MainService> mainService, Provider<MediaSessionConnectorManager> consentManager,
            Provider<UserPreferences> userPreferences) {
        this.appPreferences = appPreferences;
        this.mainService = mainService;
        this.consentManager = consentManager;
        this.userPreferences = userPreferences;
    }

    public static PrivacyManagerFactory create(Provider<AppPreferences> appPreferences,
            Provider<MainService> mainService, Provider<MediaSessionConnectorManager> consentManager,
            Provider<UserPreferences> userPreferences) {
        return new PrivacyManagerFactory(appPreferences, mainService, consentManager, userPreferences);
    }

    @Override
    public PrivacyManager get() {
        // The instance exists before any dependency is set, so a caller using newInstance directly
        // must inject the fields itself.
        PrivacyManager instance = newInstance();
        // The four injections are independent assignments, so their order does not matter, but all
        // four must run before the manager is handed out.
        PrivacyManagerInjector.injectAppPreferences(instance, appPreferences.get());
        PrivacyManagerInjector.injectMainService(instance, mainService.get());
        PrivacyManagerInjector.injectConsentManager(instance, consentManager.get());
        PrivacyManagerInjector.injectUserPreferences(instance, userPreferences.get());
        return instance;
    }

    public static PrivacyManager newInstance() {
        return new PrivacyManager();
    }
}
