/*
 * Creates an empty FavouritesPresenter; MiscMembersInjector then fills its context and
 * getDailyMixCase fields.
 */
package app.di.misc;

import dagger.internal.Factory;

public final class MiscFactory {
  public static FavouritesPresenter newInstance() {
    return new FavouritesPresenter();
  }
}
