/*
 * Builds ConfirmEmailUseCase objects for Dagger. get() constructs one with the no-argument
 * constructor and then sets its repository through ConfirmEmailUseCaseInjector.
 */
package app.login.usecase;

import dagger.internal.Factory;

import app.login2.LoginRepository;
import javax.inject.Provider;

public final class ConfirmEmailUseCaseFactory implements Factory {
    private final Provider<LoginRepository> loginRepositoryProvider;

    public ConfirmEmailUseCaseFactory(Provider<LoginRepository> loginRepositoryProvider) {
        this.loginRepositoryProvider = loginRepositoryProvider;
    }

    public static ConfirmEmailUseCaseFactory create(Provider<LoginRepository> loginRepositoryProvider) {
        return new ConfirmEmailUseCaseFactory(loginRepositoryProvider);
    }

    public static ConfirmEmailUseCase newConfirmEmailUseCase() {
        return new ConfirmEmailUseCase();
    }

    @Override
    public ConfirmEmailUseCase get() {
        // Construction and injection are separate steps. The repository is requested from the
        // provider on every call, so whether instances share it depends on that provider's scope.
        ConfirmEmailUseCase instance = newConfirmEmailUseCase();
        ConfirmEmailUseCaseInjector.injectRepository(instance, loginRepositoryProvider.get());
        return instance;
    }

}
