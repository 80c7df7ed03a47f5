package app.injection.members2;

import app.di.settings.SettingsUpdater;

import jt.a_2;

public final class MembersInjector2 implements a_2<SetDownloadEnabledUseCase> {
  public static void injectRepository(SetDownloadEnabledUseCase instance, SettingsUpdater repository) {
    // Writes the field directly, and a later call replaces the value.
    instance.repository = repository;
  }
}
