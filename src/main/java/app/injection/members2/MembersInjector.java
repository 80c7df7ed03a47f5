/*
 * Writes the given SettingsUpdater into a GetContractUseCase's repository field;
 * MembersFactory.get() calls this after construction.
 */
package app.injection.members2;

import app.di.settings.SettingsUpdater;

public final class MembersInjector {
  public static void injectRepository(GetContractUseCase instance, SettingsUpdater repository) {
    instance.repository = repository;
  }
}
