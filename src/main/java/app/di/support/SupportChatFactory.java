package app.di.support;

import dagger.internal.Factory;

/**
 * Creates DorvoTorSyncUseCase with neither its service nor its preferences set. Both
 * setters in SupportChatMembersInjector must run.
 */
public final class SupportChatFactory implements Factory<DorvoTorSyncUseCase> {
  @Override
  public DorvoTorSyncUseCase get() {
    return newInstance();
  }

  public static DorvoTorSyncUseCase newInstance() {
    return new DorvoTorSyncUseCase();
  }
}
