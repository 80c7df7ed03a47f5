/*
 * Supplies SetWifiOnlyUseCase through Dagger's Factory interface, with get() delegating to the
 * static creator.
 */
package app.injection.members2;

import dagger.internal.Factory;

public final class SetWifiOnlyUseCaseFactory implements Factory<SetWifiOnlyUseCase> {
  @Override
  public SetWifiOnlyUseCase get() {
    // get() assigns no repository. SetWifiOnlyUseCaseMembersInjector.injectRepository sets that field.
    return newSetWifiOnlyUseCase();
  }

  /**
   * No caching: each call constructs anew.
   */
  public static SetWifiOnlyUseCase newSetWifiOnlyUseCase() {
    return new SetWifiOnlyUseCase();
  }
}
