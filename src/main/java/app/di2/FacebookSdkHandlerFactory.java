/*
 * Supplies a FacebookSdkHandler from AppModule.provideFacebookSdkHandler; no providers are needed
 * because the module method takes no arguments.
 */
package app.di2;

import com.galtetro.app.ui.login.facebook.FacebookSdkHandler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FacebookSdkHandlerFactory implements Factory<FacebookSdkHandler> {
  private final AppModule module;

  public FacebookSdkHandlerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FacebookSdkHandler get() {
    return provideFacebookSdkHandler(module);
  }

  public static FacebookSdkHandlerFactory create(AppModule module) {
    return new FacebookSdkHandlerFactory(module);
  }

  /**
   * Each call asks the module again, so whether callers share one handler is up to the module; a
   * null result throws NullPointerException.
   */
  public static FacebookSdkHandler provideFacebookSdkHandler(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFacebookSdkHandler());
  }
}
