package app.rows;

import app.di.misc.DailyMixPresenter;
import injector.InstanceInjector;

public final class StationMembersInjector implements InstanceInjector<TodayHeaderViewHolder> {

   /**
    * Stores the DailyMixPresenter in the presenter field, and a null is kept as passed.
    */
   public static void injectValue(TodayHeaderViewHolder instance, DailyMixPresenter paramDailyMixPresenter) {
      instance.presenter = paramDailyMixPresenter;
   }
}
