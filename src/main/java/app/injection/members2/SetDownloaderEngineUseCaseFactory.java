/*
 * Supplies SetDownloaderEngineUseCase through Dagger's Factory interface; get() simply delegates
 * to the static creator.
 */
package app.injection.members2;

import dagger.internal.Factory;

public final class SetDownloaderEngineUseCaseFactory implements Factory<SetDownloaderEngineUseCase> {
  @Override
  public SetDownloaderEngineUseCase get() {
    // get() assigns no repository. SetDownloaderEngineUseCaseMembersInjector.injectRepository sets that field.
    return newSetDownloaderEngineUseCase();
  }

  /**
   * No caching: every call constructs a fresh object.
   */
  public static SetDownloaderEngineUseCase newSetDownloaderEngineUseCase() {
    return new SetDownloaderEngineUseCase();
  }
}
