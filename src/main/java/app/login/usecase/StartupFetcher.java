/*
 * Presenter that emits the startup init-data response. When app preferences report a pending GDPR
 * send, it first waits for the privacy consent check.
 */
package app.login.usecase;

import javax.inject.Inject;

import com.galtetro.app.data.login.data.InitDataResponse;
import com.galtetro.app.model.AppPreferences;

import app.login2.LoginRepository;
import app.presenter2.RxPresenter;
import app.privacy.PrivacyManager;
import rx.Observable;

public class StartupFetcher extends RxPresenter<InitDataResponse>  {

    @Inject LoginRepository repository;
    @Inject PrivacyManager gdprManager;
    @Inject AppPreferences appPreferences;

    @Override
    public Observable<InitDataResponse> createObservable() {
        if (appPreferences.isSendGdprPending()){
            // Each value the consent Observable emits is flat-mapped into a fetchInitData() call,
            // so the fetch starts only after consent is reported.
            return gdprManager.isConsentGiven()
                    .flatMap(consent -> fetchAfterGdpr(consent));
        } else {
            return repository.fetchInitData();
        }
    }

    private Observable fetchAfterGdpr(Boolean result) {
        return repository.fetchInitData();
    }


}
