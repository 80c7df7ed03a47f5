package app.login.usecase;

import dagger.internal.c_2;

public final class GetUserByIdUseCaseFactory implements c_2 {
    /**
     * Each call returns a new instance; GetUserByIdUseCaseInjector sets its repository.
     */
    public static GetUserByIdUseCase create() {
        return new GetUserByIdUseCase();
    }

}
