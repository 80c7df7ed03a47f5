package app.injection.members2;

import app.di.settings.SettingsUpdater;

import jt.a_2;

public final class MembersInjector4 implements a_2<SetDownloaderEngineUseCase> {
  public static void injectRepository(SetDownloaderEngineUseCase instance, SettingsUpdater repository) {
    // Writes the field directly, and a later call replaces the value.
    instance.repository = repository;
  }
}
