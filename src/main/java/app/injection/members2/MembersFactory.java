/*
 * Produces a GetContractUseCase in two steps. It first constructs the use case with no arguments,
 * then injects a SettingsUpdater into its repository field through MembersInjector.
 */
package app.injection.members2;

import app.di.settings.SettingsUpdater;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MembersFactory implements Factory<GetContractUseCase> {
  private final Provider<SettingsUpdater> settingsUpdaterProvider;

  public MembersFactory(Provider<SettingsUpdater> settingsUpdaterProvider) {
    this.settingsUpdaterProvider = settingsUpdaterProvider;
  }

  @Override
  public GetContractUseCase get() {
    // The instance is created before the provider is read, and its repository field stays unset
    // until the next line runs.
    GetContractUseCase instance = newGetContractUseCase();
    MembersInjector.injectRepository(instance, settingsUpdaterProvider.get());
    return instance;
  }

  public static MembersFactory create(Provider<SettingsUpdater> settingsUpdaterProvider) {
    return new MembersFactory(settingsUpdaterProvider);
  }

  public static GetContractUseCase newGetContractUseCase() {
    return new GetContractUseCase();
  }
}
