/*
 * Stores the given DailyMixPresenter in the presenter field of a TodayHeaderViewHolder.
 */
package app.rows;

import app.di.misc.DailyMixPresenter;

public final class StationMembersInjector {

   public static void injectPresenter(TodayHeaderViewHolder instance, DailyMixPresenter presenter) {
      instance.presenter = presenter;
   }
}
