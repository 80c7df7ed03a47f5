/*
 * Supplies SetUserCountryUseCase through Dagger's Factory interface; get() delegates to the static
 * creator.
 */
package app.injection.members2;

import dagger.internal.Factory;

public final class SetUserCountryUseCaseFactory implements Factory<SetUserCountryUseCase> {
  @Override
  public SetUserCountryUseCase get() {
    // get() assigns no repository. SetUserCountryUseCaseMembersInjector.injectRepository sets that field.
    return newSetUserCountryUseCase();
  }

  /**
   * Every call returns a distinct new object.
   */
  public static SetUserCountryUseCase newSetUserCountryUseCase() {
    return new SetUserCountryUseCase();
  }
}
