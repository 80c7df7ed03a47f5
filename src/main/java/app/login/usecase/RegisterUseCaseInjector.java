/*
 * Assigns the LoginRepository to a RegisterUseCase's loginRepository field after construction.
 */
package app.login.usecase;


import app.login2.LoginRepository;

public final class RegisterUseCaseInjector {
    public static void injectRepository(RegisterUseCase instance, LoginRepository loginRepository) {
        instance.loginRepository = loginRepository;
    }

}
