package app.login.usecase;

import com.galtetro.app.data.login.model.Device;

import app.login2.LoginRepository;
import app.presenter2.RxPresenter;
import rx.d_2;

public class DeviceFetcher extends RxPresenter<Device> {

    LoginRepository repository;

    /**
     * repository must be injected before this runs, or the call throws NullPointerException.
     */
    @Override
    public d_2<Device> createObservable() {
        return repository.getDevice();
    }

}
