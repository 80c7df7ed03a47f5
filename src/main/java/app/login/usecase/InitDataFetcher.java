package app.login.usecase;

import com.galtetro.app.data.login.data.InitDataResponse;

import app.login2.LoginRepository;
import app.presenter2.RxPresenter;
import rx.Observable;

public class InitDataFetcher extends RxPresenter<InitDataResponse> {

    LoginRepository repository;

    @Override
    public Observable<InitDataResponse> createObservable() {
        return repository.fetchInitData();
    }

}
