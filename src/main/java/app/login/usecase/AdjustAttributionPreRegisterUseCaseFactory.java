/*
 * Supplies AdjustAttributionPreRegisterUseCase through the Dagger Factory interface, building a
 * fresh object with no fields set on every get() call.
 */
package app.login.usecase;

import dagger.internal.Factory;

public final class AdjustAttributionPreRegisterUseCaseFactory implements Factory {
    public static AdjustAttributionPreRegisterUseCase create() {
        return new AdjustAttributionPreRegisterUseCase();
    }

    @Override
    public AdjustAttributionPreRegisterUseCase get() {
        return create();
    }

}
