/*
 * Writes the LoginRepository into the repository field of a DeviceFetcher.
 */
package app.login.usecase;


import app.login2.LoginRepository;

public final class DeviceFetcherInjector {
    public static void injectRepository(DeviceFetcher instance, LoginRepository repository) {
        instance.repository = repository;
    }

}
