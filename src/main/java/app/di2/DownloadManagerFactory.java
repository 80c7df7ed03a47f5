/*
 * Supplies a MediaSessionManager from AppModule.provideMediaBrowserConnection, given the Context
 * obtained from its provider on each get call.
 */
package app.di2;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import media.session.MediaSessionManager;

public final class DownloadManagerFactory implements Factory<MediaSessionManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public DownloadManagerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MediaSessionManager get() {
    return provideDownloadManager(module, contextProvider.get());
  }

  public static DownloadManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new DownloadManagerFactory(module, contextProvider);
  }

  /**
   * Delegates to provideMediaBrowserConnection and rejects a null result with
   * NullPointerException, so get never returns null.
   */
  public static MediaSessionManager provideDownloadManager(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideMediaBrowserConnection(context));
  }
}
