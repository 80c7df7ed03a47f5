package app.login.usecase;

import dagger.internal.c_2;

public final class InitDataFetcherFactory implements c_2 {
    /**
     * Each call returns a new instance; InitDataFetcherInjector sets its repository.
     */
    public static InitDataFetcher create() {
        return new InitDataFetcher();
    }

}
