/*
 * Dagger-style factory that builds a new DisplayAdLoader on each get() call, while create()
 * returns one shared factory instance that a nested holder class initialises lazily.
 */
package app.ads.display;

import dagger.internal.Factory;

public final class DisplayAdLoaderFactory implements Factory<DisplayAdLoader> {
  @Override
  public DisplayAdLoader get() {
    return newDisplayAdLoader();
  }

  public static DisplayAdLoaderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DisplayAdLoader newDisplayAdLoader() {
    return new DisplayAdLoader();
  }

  private static final class InstanceHolder {
    private static final DisplayAdLoaderFactory INSTANCE = new DisplayAdLoaderFactory();
  }
}
