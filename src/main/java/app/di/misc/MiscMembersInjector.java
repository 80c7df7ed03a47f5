/*
 * Writes a FavouritesPresenter's context and getDailyMixCase fields after construction; each call
 * overwrites only the field it targets.
 */
package app.di.misc;

import android.content.Context;

import app.playlist2.PlaylistByTypeUseCase;


public final class MiscMembersInjector {
  public static void injectContext(FavouritesPresenter instance, Context context) {
    instance.context = context;
  }

  /**
   * Writes the PlaylistByTypeUseCase. It is independent of injectContext.
   */
  public static void injectDailyMixCase(FavouritesPresenter instance,
      PlaylistByTypeUseCase dailyMixCase) {
    instance.getDailyMixCase = dailyMixCase;
  }
}
