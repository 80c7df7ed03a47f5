package app.injection.members2;

import app.di.settings.SettingsUpdater;

import jt.a_2;

public final class MembersInjector implements a_2<GetContractUseCase> {
  public static void injectRepository(GetContractUseCase instance, SettingsUpdater repository) {
    // Writes the field directly, and a later call replaces the value.
    instance.repository = repository;
  }
}
