/*
 * Sets the three injected fields of a StartupFetcher. All three must be set before
 * createObservable() runs, because it reads appPreferences and then uses either the privacy
 * manager or the repository.
 */
package app.login.usecase;

import com.galtetro.app.model.AppPreferences;


import app.login2.LoginRepository;
import app.privacy.PrivacyManager;

public final class StartupFetcherInjector {
    public static void injectGdpr(StartupFetcher instance, PrivacyManager gdprManager) {
        instance.gdprManager = gdprManager;
    }

    public static void injectRepository(StartupFetcher instance, LoginRepository repository) {
        instance.repository = repository;
    }

    public static void injectAppPreferences(StartupFetcher instance, AppPreferences appPreferences) {
        instance.appPreferences = appPreferences;
    }

}
