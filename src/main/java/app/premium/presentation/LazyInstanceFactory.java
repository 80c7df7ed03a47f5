/*
 * Hands out one shared factory whose get() builds a new DetectViewVisibilityViewModel on each call
 * and needs no dependencies.
 */
package app.premium.presentation;

import dagger.internal.Factory;

public final class LazyInstanceFactory implements Factory<DetectViewVisibilityViewModel> {
  @Override
  public DetectViewVisibilityViewModel get() {
    return newInstance();
  }

  public static DetectViewVisibilityViewModel newInstance() {
    return new DetectViewVisibilityViewModel();
  }

  // Holds the shared factory instance, created on first access.
  private static final class InstanceHolder {
    /**
     * Created when getInstance() first touches this holder class; class initialization runs once,
     * so every caller shares this instance.
     */
    private static final LazyInstanceFactory INSTANCE = new LazyInstanceFactory();
  }

  public static LazyInstanceFactory getInstance() {
  return InstanceHolder.INSTANCE;
}
}
