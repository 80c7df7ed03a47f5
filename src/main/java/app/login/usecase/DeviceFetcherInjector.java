package app.login.usecase;

import injector.InstanceInjector;

import app.login2.LoginRepository;

public final class DeviceFetcherInjector implements InstanceInjector<DeviceFetcher> {
    /**
     * Sets the repository that createObservable reads.
     */
    public static void injectRepository(DeviceFetcher instance, LoginRepository repository) {
        instance.repository = repository;
    }

}
