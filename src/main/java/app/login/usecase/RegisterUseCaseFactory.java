package app.login.usecase;

import dagger.internal.c_2;

public final class RegisterUseCaseFactory implements c_2 {
    /**
     * Each call returns a new instance; RegisterUseCaseInjector sets its repository.
     */
    public static RegisterUseCase create() {
        return new RegisterUseCase();
    }

}
