/*
 * Sets three fields of a DynamicTitleViewHolder: the analytics tracker, the banner presenter
 * (stored as presenterList) and the user preferences. Each setter assigns its argument directly
 * and does not depend on the others.
 */
package alert.ui;

import app.analytics3.AnalyticsTracker;
import app.di.injector.DynamicSectionBannerPresenter;

import com.galtetro.core.user.UserPreferences;


public final class LibraryMembersInjector {
  public static void injectAppAnalytics(DynamicTitleViewHolder instance, AnalyticsTracker appAnalytics) {
    instance.appAnalytics = appAnalytics;
  }

  public static void injectPresenterList(DynamicTitleViewHolder instance,
      DynamicSectionBannerPresenter presenterList) {
    instance.presenterList = presenterList;
  }

  public static void injectUserPreferences(DynamicTitleViewHolder instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
