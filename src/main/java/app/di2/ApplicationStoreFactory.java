/*
 * Supplies a PlayerManager by asking AppModule.providePlayerManager for one, using the Application
 * taken from its provider at each get call. The static create and provideApplicationStore let the
 * same wiring be used with or without a factory instance.
 */
package app.di2;

import android.app.Application;
import app.playback3.PlayerManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationStoreFactory implements Factory<PlayerManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public ApplicationStoreFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PlayerManager get() {
    return provideApplicationStore(module, applicationProvider.get());
  }

  public static ApplicationStoreFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new ApplicationStoreFactory(module, applicationProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if the module returns null, so get never
   * hands out a null PlayerManager.
   */
  public static PlayerManager provideApplicationStore(AppModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.providePlayerManager(application));
  }
}
