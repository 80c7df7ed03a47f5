/*
 * Assigns the given SettingsUpdater to a SetDataSizeUseCase's repository field, replacing whatever
 * reference it held.
 */
package app.injection.members2;

import app.di.settings.SettingsUpdater;


public final class SetDataSizeUseCaseMembersInjector {
  public static void injectRepository(SetDataSizeUseCase instance, SettingsUpdater repository) {
    instance.repository = repository;
  }
}
