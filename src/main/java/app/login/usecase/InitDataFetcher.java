package app.login.usecase;

import com.galtetro.app.data.login.data.InitDataResponse;

import app.login2.LoginRepository;
import app.presenter2.RxPresenter;
import rx.d_2;

public class InitDataFetcher extends RxPresenter<InitDataResponse> {

    LoginRepository repository;

    @Override
    public d_2<InitDataResponse> createObservable() {
        return repository.getInitData();
    }

}
