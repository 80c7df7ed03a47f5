/*
 * Fills a ListenLaterPresenter's three fields after it is built empty, one static method per
 * field, each a direct write with no null check.
 */
package app.di.misc;

import android.content.Context;

import app.playlist2.CreatePendingPlaylistUseCase;
import app.playlist2.PlaylistByTypeUseCase;


public final class ListenLaterPresenterMembersInjector {
  public static void injectContext(ListenLaterPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectDailyMixCase(ListenLaterPresenter instance,
      PlaylistByTypeUseCase dailyMixCase) {
    // The parameter dailyMixCase is stored in the field getDailyMixCase.
    instance.getDailyMixCase = dailyMixCase;
  }

  /**
   * The three writes touch separate fields, so order is free.
   */
  public static void injectCreatePendingAudiosUseCase(ListenLaterPresenter instance,
      CreatePendingPlaylistUseCase createPendingAudiosUseCase) {
    instance.createPendingAudiosUseCase = createPendingAudiosUseCase;
  }
}
