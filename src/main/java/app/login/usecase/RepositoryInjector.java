/*
 * Sets the loginRepository field of a LoginUseCase; LoginUseCase is its only target type.
 */
package app.login.usecase;


import app.login2.LoginRepository;

public final class RepositoryInjector {
    public static void injectRepository(LoginUseCase instance, LoginRepository loginRepository) {
        instance.loginRepository = loginRepository;
    }

}
