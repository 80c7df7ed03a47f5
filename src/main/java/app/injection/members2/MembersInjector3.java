package app.injection.members2;

import app.di.settings.SettingsUpdater;

import jt.a_2;

public final class MembersInjector3 implements a_2<SetDataSizeUseCase> {
  public static void injectRepository(SetDataSizeUseCase instance, SettingsUpdater repository) {
    // Writes the field directly, and a later call replaces the value.
    instance.repository = repository;
  }
}
