package app.login.usecase;

import dagger.internal.c_2;

public final class AdjustAttributionPreRegisterUseCaseFactory implements c_2 {
    /**
     * Each call returns a new instance; its fields are set through
     * AdjustAttributionPreRegisterUseCaseInjector.
     */
    public static AdjustAttributionPreRegisterUseCase create() {
        return new AdjustAttributionPreRegisterUseCase();
    }

}
