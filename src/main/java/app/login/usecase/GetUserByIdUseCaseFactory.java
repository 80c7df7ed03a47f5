/*
 * Dagger factory that returns a new GetUserByIdUseCase on each get(), without injecting its
 * repository.
 */
package app.login.usecase;

import dagger.internal.Factory;

public final class GetUserByIdUseCaseFactory implements Factory {
    public static GetUserByIdUseCase create() {
        return new GetUserByIdUseCase();
    }

    @Override
    public GetUserByIdUseCase get() {
        return create();
    }

}
