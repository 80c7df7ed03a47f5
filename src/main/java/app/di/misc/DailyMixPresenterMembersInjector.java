/*
 * Fills a DailyMixPresenter's fields after construction. Each of the three setters writes one
 * field, so they can run in any order; injectDailyMixCase stores its argument in getDailyMixCase.
 */
package app.di.misc;

import android.content.Context;

import com.galtetro.core.user.UserPreferences;

import app.playlist2.PlaylistByTypeUseCase;


public final class DailyMixPresenterMembersInjector {
  public static void injectContext(DailyMixPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectDailyMixCase(DailyMixPresenter instance, PlaylistByTypeUseCase dailyMixCase) {
    instance.getDailyMixCase = dailyMixCase;
  }

  public static void injectPreferences(DailyMixPresenter instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
