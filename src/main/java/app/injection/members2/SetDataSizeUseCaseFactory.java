/*
 * Supplies SetDataSizeUseCase through Dagger's Factory interface, with get() delegating to the
 * static creator.
 */
package app.injection.members2;

import dagger.internal.Factory;

public final class SetDataSizeUseCaseFactory implements Factory<SetDataSizeUseCase> {
  @Override
  public SetDataSizeUseCase get() {
    // get() assigns no repository. SetDataSizeUseCaseMembersInjector.injectRepository sets that field.
    return newSetDataSizeUseCase();
  }

  /**
   * Each call returns a separate new object.
   */
  public static SetDataSizeUseCase newSetDataSizeUseCase() {
    return new SetDataSizeUseCase();
  }
}
