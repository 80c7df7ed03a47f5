/*
 * Factory with no providers or stored state. Each get() returns a new SetDownloadEnabledUseCase
 * through the static newSetDownloadEnabledUseCase.
 */
package app.injection.members2;

import dagger.internal.Factory;

public final class ObjectFactory implements Factory<SetDownloadEnabledUseCase> {
  @Override
  public SetDownloadEnabledUseCase get() {
    // get() assigns no repository. SetDownloadEnabledUseCaseMembersInjector.injectRepository sets that field.
    return newSetDownloadEnabledUseCase();
  }

  public static SetDownloadEnabledUseCase newSetDownloadEnabledUseCase() {
    return new SetDownloadEnabledUseCase();
  }
}
