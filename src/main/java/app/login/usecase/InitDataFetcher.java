/*
 * Presenter that emits the repository's init-data response. createObservable() just returns
 * fetchInitData(), so the repository must be injected before it runs.
 */
package app.login.usecase;

import com.galtetro.app.data.login.data.InitDataResponse;

import app.login2.LoginRepository;
import app.presenter2.RxPresenter;
import rx.Observable;
import javax.inject.Inject;

public class InitDataFetcher extends RxPresenter<InitDataResponse> {

    @Inject LoginRepository repository;

    @Override
    public Observable<InitDataResponse> createObservable() {
        return repository.fetchInitData();
    }

}
