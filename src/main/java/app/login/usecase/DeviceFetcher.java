/*
 * Presenter whose stream is the repository's device-ID Observable, so the repository field must be
 * injected before createObservable() is called.
 */
package app.login.usecase;

import com.galtetro.app.data.login.model.Device;

import app.login2.LoginRepository;
import app.presenter2.RxPresenter;
import rx.Observable;
import javax.inject.Inject;

public class DeviceFetcher extends RxPresenter<Device> {

    @Inject LoginRepository repository;

    @Override
    public Observable<Device> createObservable() {
        return repository.observeDeviceId();
    }

}
