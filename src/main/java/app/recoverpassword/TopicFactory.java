/*
 * Supplies RecoverPasswordViewModel instances whose only dependency is an EmailValidationUseCase.
 * get resolves the provider on every call and passes the result to newInstance. Each call
 * therefore constructs a fresh view model, even if the provider returns a shared use case.
 */
package app.recoverpassword;

import app.gdpr.EmailValidationUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopicFactory implements Factory<RecoverPasswordViewModel> {
  private final Provider<EmailValidationUseCase> emailValidationUseCase;

  public TopicFactory(Provider<EmailValidationUseCase> emailValidationUseCase) {
    this.emailValidationUseCase = emailValidationUseCase;
  }

  public static TopicFactory create(Provider<EmailValidationUseCase> emailValidationUseCase) {
    return new TopicFactory(emailValidationUseCase);
  }

  public static RecoverPasswordViewModel newInstance(
      EmailValidationUseCase emailValidationUseCase) {
    return new RecoverPasswordViewModel(emailValidationUseCase);
  }

  @Override
  public RecoverPasswordViewModel get() {
    return newInstance(emailValidationUseCase.get());
  }
}
