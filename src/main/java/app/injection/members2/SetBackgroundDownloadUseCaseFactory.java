/*
 * Supplies SetBackgroundDownloadUseCase through Dagger's Factory interface; get() delegates to the
 * static creator.
 */
package app.injection.members2;

import dagger.internal.Factory;

public final class SetBackgroundDownloadUseCaseFactory implements Factory<SetBackgroundDownloadUseCase> {
  @Override
  public SetBackgroundDownloadUseCase get() {
    // get() assigns no repository here. SetBackgroundDownloadUseCaseMembersInjector.injectRepository sets that field.
    return newSetBackgroundDownloadUseCase();
  }

  /**
   * Static, so it is usable without a factory; every call builds a new, uncached object.
   */
  public static SetBackgroundDownloadUseCase newSetBackgroundDownloadUseCase() {
    return new SetBackgroundDownloadUseCase();
  }
}
