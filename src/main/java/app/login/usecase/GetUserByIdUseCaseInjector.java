package app.login.usecase;

import injector.InstanceInjector;

import app.login2.LoginRepository;

public final class GetUserByIdUseCaseInjector implements InstanceInjector<GetUserByIdUseCase> {
    /**
     * Sets the repository field on an already built instance.
     */
    public static void injectRepository(GetUserByIdUseCase instance, LoginRepository repository) {
        instance.repository = repository;
    }

}
