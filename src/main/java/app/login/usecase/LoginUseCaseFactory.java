/*
 * Dagger factory that returns a new LoginUseCase on each get(); RepositoryInjector supplies its
 * repository afterwards.
 */
package app.login.usecase;

import dagger.internal.Factory;

public final class LoginUseCaseFactory implements Factory {
    public static LoginUseCase create() {
        return new LoginUseCase();
    }

    @Override
    public LoginUseCase get() {
        return create();
    }

}
