package app.surprise2;

import dagger.internal.Factory;

public final class RadioModuleFactory implements Factory<FavouriteRadiosPresenter> {
  // Instances are only created through the static newInstance method.
  @Override
  public FavouriteRadiosPresenter get() {
    throw new UnsupportedOperationException();
  }

  /**
   * The presenter comes back with cache, screenCache, service and context unset; RadioInjector
   * fills them.
   */
  public static FavouriteRadiosPresenter newInstance() {
    return new FavouriteRadiosPresenter();
  }
}
