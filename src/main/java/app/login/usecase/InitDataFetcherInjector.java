package app.login.usecase;

import injector.InstanceInjector;

import app.login2.LoginRepository;

public final class InitDataFetcherInjector implements InstanceInjector<InitDataFetcher> {
    /**
     * Sets the repository that createObservable reads.
     */
    public static void injectRepository(InitDataFetcher instance, LoginRepository repository) {
        instance.repository = repository;
    }

}
