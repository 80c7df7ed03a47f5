/*
 * Supplies an ImageLoader built by AppModule.provideImageLoader from the Context that its provider
 * returns when get is called.
 */
package app.di2;

import android.content.Context;
import imageloader.ImageLoader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextBoundFactory implements Factory<ImageLoader> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public ContextBoundFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageLoader get() {
    return provideContextBound(module, contextProvider.get());
  }

  public static ContextBoundFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new ContextBoundFactory(module, contextProvider);
  }

  /**
   * Static, so callers holding a module and a Context can get an ImageLoader without creating a
   * factory; a null from the module triggers NullPointerException.
   */
  public static ImageLoader provideContextBound(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideImageLoader(context));
  }
}
