/*
 * Sets ConfirmEmailUseCase's repository field directly; its factory calls this right after
 * construction.
 */
package app.login.usecase;


import app.login2.LoginRepository;

public final class ConfirmEmailUseCaseInjector {

    public static void injectRepository(ConfirmEmailUseCase instance, LoginRepository repository) {
        instance.mRepository = repository;
    }

}
