package app.privacy;

import com.galtetro.app.data.main.api.MainService;
import com.galtetro.app.data.main.data.GdprResponse;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.core.user.UserPreferences;

import com.galtetro.app.mediabrowser.MediaSessionConnectorManager;

import rx.Observable;

/**
 * Access to the GDPR related endpoints
 */

public class PrivacyManager {

    /**
     * Fields are package-private so PrivacyManagerInjector can set them; they stay null until
     * injected.
     */
    MainService mainService;

    MediaSessionConnectorManager consentManager;

    AppPreferences appPreferences;

    UserPreferences userPreferences;

    /**
     * Api for privacy & gdpr text
     * @return the GDPR response
     */
    public Observable<GdprResponse> fetchGdprStatus() {
        return mainService.fetchGdprText();
    }

    /**
     * Api to send gdpr
     * @return the service result
     */
    public Observable<Boolean> isConsentGiven() {
        return mainService.sendGdpr();
    }
}
