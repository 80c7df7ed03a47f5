/*
 * Sets the two dependencies of a ShowMoreViewHolder, its analytics tracker and its
 * DownloadCountPresenter; the two setters are independent and can run in either order.
 */
package app.rows;

import app.analytics3.AnalyticsTracker;
import app.di.misc.DownloadCountPresenter;

public final class ProgramMembersInjector {

   public static void injectAppAnalytics(ShowMoreViewHolder instance, AnalyticsTracker appAnalytics) {
      instance.appAnalytics = appAnalytics;
   }

   public static void injectPresenter(ShowMoreViewHolder instance, DownloadCountPresenter presenter) {
      instance.presenter = presenter;
   }
}
