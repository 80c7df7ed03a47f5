package app.rows;

import app.analytics3.AnalyticsTracker;
import app.di.misc.DownloadCountPresenter;

/**
 * Fills ShowMoreViewHolder's appAnalytics and presenter fields, and each setter overwrites any
 * earlier value.
 */
public final class ProgramMembersInjector {

   public static void injectFirst(ShowMoreViewHolder instance, AnalyticsTracker appAnalyticsEvents) {
      instance.appAnalytics = appAnalyticsEvents;
   }

   public static void injectSecond(ShowMoreViewHolder instance, DownloadCountPresenter paramDownloadCountPresenter) {
      instance.presenter = paramDownloadCountPresenter;
   }
}
