/*
 * Writes a SettingsUpdater reference into the repository field of a SetDownloadEnabledUseCase,
 * replacing any earlier value.
 */
package app.injection.members2;

import app.di.settings.SettingsUpdater;


public final class SetDownloadEnabledUseCaseMembersInjector {
  public static void injectRepository(SetDownloadEnabledUseCase instance, SettingsUpdater repository) {
    instance.repository = repository;
  }
}
