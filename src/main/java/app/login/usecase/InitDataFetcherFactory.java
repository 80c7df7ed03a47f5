/*
 * Dagger factory that makes a fresh InitDataFetcher on each get(); its repository is injected
 * separately.
 */
package app.login.usecase;

import dagger.internal.Factory;

public final class InitDataFetcherFactory implements Factory {
    public static InitDataFetcher create() {
        return new InitDataFetcher();
    }

    @Override
    public InitDataFetcher get() {
        return create();
    }

}
