/*
 * Assigns the LoginRepository to GetUserByIdUseCase's mRepository field after the factory has
 * built the object.
 */
package app.login.usecase;


import app.login2.LoginRepository;

public final class GetUserByIdUseCaseInjector {
    public static void injectRepository(GetUserByIdUseCase instance, LoginRepository repository) {
        instance.mRepository = repository;
    }

}
