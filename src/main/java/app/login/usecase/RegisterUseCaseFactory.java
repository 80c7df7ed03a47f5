/*
 * Dagger factory that returns a new RegisterUseCase on each get() and leaves its repository to
 * RegisterUseCaseInjector.
 */
package app.login.usecase;

import dagger.internal.Factory;

public final class RegisterUseCaseFactory implements Factory {
    public static RegisterUseCase create() {
        return new RegisterUseCase();
    }

    @Override
    public RegisterUseCase get() {
        return create();
    }

}
