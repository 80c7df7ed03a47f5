/*
 * Sets the repository field of an InitDataFetcher, completing the object its factory created.
 */
package app.login.usecase;


import app.login2.LoginRepository;

public final class InitDataFetcherInjector {
    public static void injectRepository(InitDataFetcher instance, LoginRepository repository) {
        instance.repository = repository;
    }

}
