/*
 * Stores a SettingsUpdater as the repository of a SetBackgroundDownloadUseCase, overwriting any
 * value already assigned there.
 */
package app.injection.members2;

import app.di.settings.SettingsUpdater;


public final class SetBackgroundDownloadUseCaseMembersInjector {
  public static void injectRepository(SetBackgroundDownloadUseCase instance, SettingsUpdater repository) {
    instance.repository = repository;
  }
}
