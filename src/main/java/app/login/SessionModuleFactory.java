/*
 * Dagger factory with no inputs: get and the static provideRegistrationForm both call the
 * no-argument RegistrationFormPresenter constructor, so every call returns a separate instance.
 */
package app.login;

import dagger.internal.Factory;

/**
 * Factory for creating {@link app.login.RegistrationFormPresenter} instances
 */
public final class SessionModuleFactory implements Factory {

    @Override
    public RegistrationFormPresenter get() {
        return provideRegistrationForm();
    }

    public static RegistrationFormPresenter provideRegistrationForm() {
        return new RegistrationFormPresenter();
    }
}
