/*
 * Sets the repository field of a SetPlaybackEngineUseCase to the given SettingsUpdater; a later
 * call replaces it.
 */
package app.injection.members2;

import app.di.settings.SettingsUpdater;


public final class SetPlaybackEngineUseCaseMembersInjector {
  public static void injectRepository(SetPlaybackEngineUseCase instance, SettingsUpdater repository) {
    instance.repository = repository;
  }
}
