/*
 * Supplies SetPlaybackEngineUseCase through Dagger's Factory interface, with get() delegating to
 * the static creator.
 */
package app.injection.members2;

import dagger.internal.Factory;

public final class SetPlaybackEngineUseCaseFactory implements Factory<SetPlaybackEngineUseCase> {
  @Override
  public SetPlaybackEngineUseCase get() {
    // get() assigns no repository. SetPlaybackEngineUseCaseMembersInjector.injectRepository sets that field.
    return newSetPlaybackEngineUseCase();
  }

  /**
   * Needs no factory instance; each call builds a new object.
   */
  public static SetPlaybackEngineUseCase newSetPlaybackEngineUseCase() {
    return new SetPlaybackEngineUseCase();
  }
}
