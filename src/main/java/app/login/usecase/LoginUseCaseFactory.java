package app.login.usecase;

import dagger.internal.c_2;

public final class LoginUseCaseFactory implements c_2 {
    /**
     * Each call returns a new instance; RepositoryInjector sets its login repository.
     */
    public static LoginUseCase create() {
        return new LoginUseCase();
    }

}
