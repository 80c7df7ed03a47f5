package app.injection.members2;

import app.di.settings.SettingsUpdater;

import jt.a_2;

public final class MembersInjector7 implements a_2<SetPlaybackEngineUseCase> {
  public static void injectRepository(SetPlaybackEngineUseCase instance, SettingsUpdater repository) {
    // Writes the field directly, and a later call replaces the value.
    instance.repository = repository;
  }
}
