package app.injection.members2;

import app.di.settings.SettingsUpdater;

import jt.a_2;

public final class MembersInjector8 implements a_2<SetUserCountryUseCase> {
  public static void injectRepository(SetUserCountryUseCase instance, SettingsUpdater repository) {
    // Writes the field directly, and a later call replaces the value.
    instance.repository = repository;
  }
}
