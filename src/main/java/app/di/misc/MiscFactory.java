package app.di.misc;

import dagger.internal.c_2;

public final class MiscFactory implements c_2 {
  /**
   * No-arg construction; MiscMembersInjector sets context and dailyMixCase afterwards.
   */
  public static FavouritesPresenter newInstance() {
    return new FavouritesPresenter();
  }
}
