package app.login.usecase;

import injector.InstanceInjector;

import app.login2.LoginRepository;

public final class ConfirmEmailUseCaseInjector implements InstanceInjector<ConfirmEmailUseCase> {

    /**
     * Sets the repository on an already built instance.
     */
    public static void injectRepository(ConfirmEmailUseCase instance, LoginRepository repository) {
        instance.repository = repository;
    }

}
